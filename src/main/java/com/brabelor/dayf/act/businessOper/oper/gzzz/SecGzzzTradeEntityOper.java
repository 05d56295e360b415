/*
 * Computes and posts a portfolio's valuation-change (估值增值) accounting for securities on accDate.
 * secGzzzOper first runs AdmValueMP, writes holiday repayment prices and rebuilds the
 * restricted-share (DZSX) book and its prices. It then builds cost, liability, restricted-share,
 * held-to-maturity and exchange-gain entries and hands further steps to other operators. Most
 * builders run one SQL statement that left-joins balance subqueries from StockStatsSqlWrapper to
 * the day's 'P' price and 'R' rate rows in T_D_AI_VAL_PR, and map each row through setEntity. Save
 * methods turn entities into paired ActSave postings numbered from the shared maxVoucherNum
 * counter, and the FIFO methods at the end add or reverse valuation detail on lots.
 */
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
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import java.util.ArrayList;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.pub.func.fi.adm.AdmFactRate;
import com.brabelor.pub.func.fi.pojo.FiFactRateBean;
import dataservice.comm.pojo.SecBase;
import java.util.Iterator;
import java.util.HashMap;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.cnss.CnssPojoConstructor;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.data.ac.dzsxgzmxBook.pojo.DzsxgzmxBook;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.businessOper.algorithm.oper.ZqjyOper;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import com.brabelor.para.co.fipay.pojo.FiPay;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Map;
import com.brabelor.dayf.act.businessOper.oper.ZqjxEntityOper;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.fina.report.fifobalstc.pojo.FifoBalStc;
import com.brabelor.framework.api.exception.DataAccessException;
import java.util.LinkedList;

/**
 * 证券类估值增值业务处理。
 */
public class SecGzzzTradeEntityOper extends AbEntityOper {

	/**
	 * Stores the portfolio code and accounting date through the base class; most queries below
	 * bind these two fields, so together they fix which portfolio and which day the run reads and
	 * writes.
	 */
	public SecGzzzTradeEntityOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Runs the whole valuation pass for this.port on this.accDate and returns the counter after
	 * the last voucher used. The argument seeds maxVoucherNum. Delegated steps receive the field
	 * and their result is written back, while the save methods advance it with ++maxVoucherNum, so
	 * numbers follow one another in call order. Any exception is logged and rethrown as it is.
	 */
	public int secGzzzOper(int maxVoucher) throws Exception {
		try {
			this.maxVoucherNum = maxVoucher;

			// AdmValueMP runs before anything else; its secMpSrcMap and temppojo fields feed the
			// restricted-share steps further down, so this setup has to come first.
			AdmValueMP admMp = new AdmValueMP();
			admMp.setDbConn(getDbConn());
			admMp.initValueMpOper();
			admMp.valueMPOper(port, accDate,actParams.actSummaryParams);

			// Holiday repayment prices are written before any valuation query reads T_D_AI_VAL_PR;
			// zqhbhq returns the same counter it was given, so its result is not kept.
			zqhbhq(maxVoucherNum);
			// isHbjj and gzzzParam choose the branch: a portfolio outside CLS_HB always gets the
			// full valuation, one inside it only when HB_JY_GZZZ equals ZHEN, ignoring case.
			boolean isHbjj =  ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB);//是否货币基金
			
			
			String gzzzParam = actParams.actSummaryParams.get(ParamsConsts.HB_JY_GZZZ);//货币基金交易是否估值
			// hdsyParam switches the exchange-gain postings on in both branches below; it is read
			// once so both branches see the same value.
			String hdsyParam = actParams.actSummaryParams.get(ParamsConsts.AO_QT_HDSY_ZQLBGZ);
			//非货币基金，或货币基金参数要求估值时，才做估值增值
			if(!isHbjj ||  VocabularyConsts.ZHEN.equalsIgnoreCase(gzzzParam)){
				// The scheme-to-security pairs from admMp go into the temporary table first;
				// saveDZBooK runs right after and builds today's restricted-share book, so this
				// call has to precede it.
				dzsxInsertTempTable( getDbConn(),admMp.secMpSrcMap);
				// Deletes and rewrites today's T_D_AC_DZSX_GZMXBOOK rows for the portfolio;
				// makeGZhl and dzsxGzzzOper both read those rows, so they must run after this.
				saveDZBooK( port, accDate);
				
				// 取到符合条件的行情
				List<MarketPricePojo> marketPricePojo = makeGZhl(port, accDate, admMp.temppojo);
				// 保存到行情表
				admMp.setDbConn(getDbConn());
				admMp.saveList(marketPricePojo, port, accDate);
				
				

				// ETF refund vouchers are numbered before the cost-valuation vouchers; tbkGzzzOper
				// returns one past its last number and that value replaces maxVoucherNum.
				maxVoucherNum = tbkGzzzOper();

				// 证券投资成本
				List<GzzzTradeEntity> gzzzPojos = zqtzcbGzzzOper();
				// 需要生成证券投资成本负债在途冲回的业务
				String SZZCBCJGZ = actParams.actSummaryParams.get(ParamsConsts.AO_QT_SZZCBCJGZ);
				// With AO_QT_SZZCBCJGZ set to ZHEN, reversals of yesterday's change for securities
				// priced at zero today are appended to the cost entries, so both kinds are
				// numbered and posted by one save call. The cost query may have returned null,
				// hence the list is created on demand.
				if (VocabularyConsts.ZHEN.equalsIgnoreCase(SZZCBCJGZ)) {
					List<GzzzTradeEntity> offgzzzPojos = offsetGzzzOper();
					if (offgzzzPojos != null) {
						if (gzzzPojos == null) {
							gzzzPojos = new ArrayList<GzzzTradeEntity>();
						}
						gzzzPojos.addAll(offgzzzPojos);
					}
				}
				// saveZqtzcbGzzzVoucher does nothing for a null list, so an empty day passes
				// through without postings.
				saveZqtzcbGzzzVoucher(gzzzPojos);

				// 证券负债成本
				List<GzzzTradeEntity> gzzzFZPojos = zqfzcbGzzzOper();
				saveZqfzcbGzzzVoucher(gzzzFZPojos);

				// Restricted-share increments reuse the cost save routine; their fixed class IC_TD
				// sends the counter leg to GYBD.
				List<GzzzTradeEntity> gzzzDZPojos = dzsxGzzzOper();
				saveZqtzcbGzzzVoucher(gzzzDZPojos);
				
				// Held-to-maturity amortisation is posted separately because the cost query above
				// leaves the IC_HM class out.
				List<GzzzTradeEntity> gybdPojos = cydqGybdTxOper();
				saveCydqGybdTxVoucher(gybdPojos);

				// 期货估增值
				maxVoucherNum = qhGzzzOper();
				// 期权估增值
				maxVoucherNum = qqGzzzOper();
				// This and the neighbouring delegated steps each take the current maxVoucherNum
				// and overwrite it with their result, so reordering them changes which vouchers
				// get which numbers.
				maxVoucherNum = LlhhwfzOper();

				// 衍生工具估增值
				maxVoucherNum = ysgjGzzzOper();

				maxVoucherNum = cwysgjGzzzOper();

				// Exchange gains are built and posted once per balance item, ZQTZ_CB first and
				// then ZQTZ_YZJ, each query and save pair using the same item name.
				if (VocabularyConsts.ZHEN.equalsIgnoreCase(hdsyParam)) {
					List<GzzzTradeEntity> zqtzHdsyPojos = zqtzHdsyOper(AccountItems.ZQTZ_CB.name(), isHbjj);
					saveZqtzHdsyVoucher(zqtzHdsyPojos, AccountItems.ZQTZ_CB.name());
					List<GzzzTradeEntity> yzjHdsyPojos = zqtzHdsyOper(AccountItems.ZQTZ_YZJ.name(), isHbjj);
					saveZqtzHdsyVoucher(yzjHdsyPojos, AccountItems.ZQTZ_YZJ.name());
				}

				// ETF portfolios get one more step: the day's ETF settings are loaded and an
				// EtfTaSellProcess is wired with this operator's connection, detail log and
				// parameters and with a Business of ETFXS / ETFXS_XS; its voucher process returns
				// the new counter.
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
				// Reached by a CLS_HB portfolio whose HB_JY_GZZZ is not ZHEN. Only when that
				// parameter is exactly JIA and exchange gains are on are the two exchange-gain
				// sets still posted; with isHbjj true their query keeps every row.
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

	/**
	 * Hands the step to LlhhfzjsEntityOper, sharing the connection, parameters, detail log and the
	 * business and entity elements, and returns the counter it gives back.
	 */
	private int LlhhwfzOper() throws Exception {
		LlhhfzjsEntityOper llhhfzjs = new LlhhfzjsEntityOper(port, accDate);
		llhhfzjs.setDbConn(getDbConn());
		llhhfzjs.actParams = actParams;
		llhhfzjs.setDetailLog(detailLog);
		llhhfzjs.initVariable(businessElement, entityElement);
		return llhhfzjs.businessOper(maxVoucherNum);
	}

	/**
	 * FutureDayFinalOper is used through its QhDayFinalOper type and set up like the other
	 * delegates; its businessOper result becomes the caller's new counter.
	 */
	private int qhGzzzOper() throws Exception {
		QhDayFinalOper qhRzgz = new FutureDayFinalOper(port, accDate);
		qhRzgz.setDbConn(getDbConn());
		qhRzgz.actParams = actParams;
		qhRzgz.setDetailLog(detailLog);
		qhRzgz.initVariable(businessElement, entityElement);
		return qhRzgz.businessOper(maxVoucherNum);
	}

	/**
	 * Same delegation pattern for QqGzzzTradeEntityOper: shared connection, parameters, log and
	 * elements, current counter in, advanced counter out.
	 */
	private int qqGzzzOper() throws Exception {
		QqGzzzTradeEntityOper qqRzgz = new QqGzzzTradeEntityOper(port, accDate);
		qqRzgz.setDbConn(getDbConn());
		qqRzgz.actParams = actParams;
		qqRzgz.setDetailLog(detailLog);
		qqRzgz.initVariable(businessElement, entityElement);
		return qqRzgz.businessOper(maxVoucherNum);
	}

	/**
	 * Same delegation pattern for YsGjGzzzTradeEntityOper, returning the counter after its
	 * vouchers.
	 */
	private int ysgjGzzzOper() throws Exception {
		YsGjGzzzTradeEntityOper ysgjGz = new YsGjGzzzTradeEntityOper(port, accDate);
		ysgjGz.setDbConn(getDbConn());
		ysgjGz.actParams = actParams;
		ysgjGz.setDetailLog(detailLog);
		ysgjGz.initVariable(businessElement, entityElement);
		return ysgjGz.businessOper(maxVoucherNum);
	}

	/**
	 * Same delegation pattern for CwysGzzzTradeEntityOper; the counter it returns is the one
	 * secGzzzOper keeps.
	 */
	private int cwysgjGzzzOper() throws Exception {
		CwysGzzzTradeEntityOper cwysGz = new CwysGzzzTradeEntityOper(port, accDate);
		cwysGz.setDbConn(getDbConn());
		cwysGz.actParams = actParams;
		cwysGz.initVariable(businessElement, entityElement);
		return cwysGz.businessOper(maxVoucherNum);
	}

	/**
	 * Adds one 'P' price row for the security and class on accDate with N_VA_PRICE = money. The
	 * row is tagged C_DATA_IDF 'S' and issue mode 'SS', takes its key from SEQU_D_AI_VAL_PR, and
	 * records the current user and time as both updater and checker. zqhbhq calls delete just
	 * before, so the new row replaces any earlier non-H row.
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
			// Rows whose C_DATA_IDF contains H are kept; every other 'P' row for this portfolio,
			// code, date and class is removed.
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

    /**
     * 证券投资成本类的估值增值业务生成
     *
     * @throws Exception
     */
    private List<GzzzTradeEntity> zqtzcbGzzzOper() throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<GzzzTradeEntity> gzzzPojos = null;
        try {
            // The eight group fields are the key that each balance subquery sums by and that each
            // ON clause joins on. A field added here must also go into every join condition,
            // otherwise rows sharing the eight joined fields pair up with each other. calParam
            // (A0_QT_SZHQ) only matters when it equals SZ_CAL_AF, and jzzbtxlj picks the sign of
            // the JZZB balance.
            GroupCondition groupCondition = new GroupCondition();
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_VAR_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_MKT_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_INVEST_CLS);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_ISSUE_MODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DTA_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_VAR_DUR);
            // 估值计算参数
            String calParam = actParams.actSummaryParams.get("A0_QT_SZHQ");
            // 计入基金总资产字段
            String jzzbtxlj = actParams.actSummaryParams.get("SV_PZ_SZFGZJZZB_TXLJ");
            StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_CB'");
            //----------------------------证券投资成本类----------------------------//
            String zqtzcbSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_CB'");
            //----------------------------溢折价类-----------------------------//
            String yzjSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_YZJ'");
            //----------------------------估值增值类-------------------------------//
            String gybdSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_GYBD'");
            //----------------------------部分基金总资产分摊到单个证券类-------------------------------//
            String jzzbSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'JZZB'");
            //----------------------------沪港通交易类-----------------------------//
            String hqJySql = getHqJySql(groupCondition);
            //查询字段
            String commonFields = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
            // Subquery roles: A is the ZQTZ_CB cost and amount, B the ZQTZ_YZJ premium, C the
            // ZQTZ_GYBD change already booked, G the JZZB share and HQ the put-back units. Only A
            // is driving; the rest are left-joined and read through NVL, so a missing row counts
            // as 0.
            String onYzjConditions = " A.C_SEC_CODE = B.C_SEC_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND A.C_DV_INVEST_CLS = B.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = B.C_DV_ISSUE_MODE AND A.C_DTA_CODE = B.C_DTA_CODE AND A.C_DV_VAR_DUR = B.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_DC_CODE = B.C_DC_CODE";
            String onGybdConditions = " A.C_SEC_CODE = C.C_SEC_CODE AND A.C_MKT_CODE = C.C_MKT_CODE AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE AND A.C_DTA_CODE = C.C_DTA_CODE AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE AND A.C_DC_CODE = C.C_DC_CODE";
            String onJzzbConditions = " A.C_SEC_CODE = G.C_SEC_CODE AND A.C_MKT_CODE = G.C_MKT_CODE AND A.C_DV_INVEST_CLS = G.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = G.C_DV_ISSUE_MODE AND A.C_DTA_CODE = G.C_DTA_CODE AND A.C_DV_VAR_DUR = G.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = G.C_SEC_VAR_CODE AND A.C_DC_CODE = G.C_DC_CODE";
            String onHqJyConditions = " A.C_SEC_CODE = HQ.C_SEC_CODE AND A.C_MKT_CODE = HQ.C_MKT_CODE AND A.C_DV_INVEST_CLS = HQ.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = HQ.C_DV_ISSUE_MODE AND A.C_DTA_CODE = HQ.C_DTA_CODE AND A.C_DV_VAR_DUR = HQ.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = HQ.C_SEC_VAR_CODE AND A.C_DC_CODE = HQ.C_DC_CODE";
            StringBuffer sqlBuffer = new StringBuffer();
            // Each CASE tests the suspension label of price row D before the price. '成本估值'
            // reverses the booked change C in full, so the original-currency change returns to
            // zero, and '权益法估值' ignores the price. After those, a zero or missing price leaves
            // only the JZZB adjustment.
            sqlBuffer.append(" SELECT D.C_SUSPENSION,A.N_AMOUNT,");
            // A:原币
            sqlBuffer.append(" CASE WHEN D.C_SUSPENSION = '成本估值' THEN 0 - NVL(C.N_ORIG_MONEY, 0) ");
            // Equity method in order: a positive N_STOCK_MKT is the value; else a positive
            // N_STOCK_RATE takes that percent of GG.N_VALUE; else GG.N_VALUE is shared by cost
            // over GG.N_STOCK_COST. Example: rate 20, N_VALUE 50000, cost 9000, booked change 500
            // gives 0.2*50000 - 9000 - 500 = 500.
            sqlBuffer.append(" WHEN D.C_SUSPENSION = '权益法估值' AND NVL(F.N_STOCK_MKT, 0) > 0 THEN ");
            sqlBuffer.append(" ROUND(F.N_STOCK_MKT - A.N_ORIG_MONEY - NVL(C.N_ORIG_MONEY, 0), 2) ");
            sqlBuffer.append(" WHEN D.C_SUSPENSION = '权益法估值' AND NVL(F.N_STOCK_MKT, 0) = 0 AND  NVL(F.N_STOCK_RATE, 0) > 0 ");
            sqlBuffer.append(" THEN ROUND(F.N_STOCK_RATE / 100 * GG.N_VALUE - A.N_ORIG_MONEY - NVL(C.N_ORIG_MONEY, 0),2) ");
            sqlBuffer.append(" WHEN D.C_SUSPENSION = '权益法估值' AND NVL(F.N_STOCK_RATE, 0) = 0 THEN ");
            sqlBuffer.append(" ROUND(GG.N_VALUE * A.N_ORIG_MONEY / GG.N_STOCK_COST - A.N_ORIG_MONEY - NVL(C.N_ORIG_MONEY, 0),2) ");
            // With SZFGZJZZB_ZJJZZB the JZZB balance G is added to the zero-price result and to
            // the priced result; with any other setting it is subtracted.
            if ("SZFGZJZZB_ZJJZZB".equals(jzzbtxlj)) {
                sqlBuffer.append(" WHEN NVL(D.N_VA_PRICE, 0) = 0 THEN 0 + NVL(G.N_ORIG_MONEY,0) ");
            } else {
                sqlBuffer.append(" WHEN NVL(D.N_VA_PRICE, 0) = 0 THEN 0 - NVL(G.N_ORIG_MONEY,0) ");
            }
            if ("SZFGZJZZB_ZJJZZB".equals(jzzbtxlj)) {
                // Priced case: market value less booked cost, premium and change, with G added
                // back. Units in HQ are valued at HQ.N_FV_ISSUE instead of the price: 1000 held,
                // 200 put back at 100, price 99.5 and face factor 1 give 800*99.5 + 200*100 =
                // 99600 before the balances come off.
                sqlBuffer.append(" ELSE ROUND(ROUND(((A.N_AMOUNT - NVL(HQ.N_AMOUNT,0)) * D.N_VA_PRICE * D.N_FV_ISSUE + NVL(HQ.N_AMOUNT,0) * NVL(HQ.N_FV_ISSUE,0)),2) - A.N_ORIG_MONEY - NVL(B.N_ORIG_MONEY, 0) - NVL(C.N_ORIG_MONEY, 0) + NVL(G.N_PORT_MONEY,0), 2) END N_ORIG_MONEY, ");
            } else {
                // Same formula with G subtracted. Example without HQ rows: 1000 units, price 10.5,
                // N_FV_ISSUE 1, cost 10000, no premium, booked change 300, no G gives 10500 -
                // 10000 - 300 = 200.
                sqlBuffer.append(" ELSE ROUND(ROUND(((A.N_AMOUNT - NVL(HQ.N_AMOUNT,0)) * D.N_VA_PRICE * D.N_FV_ISSUE + NVL(HQ.N_AMOUNT,0) * NVL(HQ.N_FV_ISSUE,0)),2) - A.N_ORIG_MONEY - NVL(B.N_ORIG_MONEY, 0) - NVL(C.N_ORIG_MONEY, 0) - NVL(G.N_PORT_MONEY,0), 2) END N_ORIG_MONEY, ");
            }
            // B:本位币估值增值
            sqlBuffer.append(" CASE WHEN D.C_SUSPENSION='成本估值'   THEN ");
            // Port side under cost valuation: when the rate from E, through F_EXPRESS, is anything
            // but 1, the booked original balances are translated at today's rate and the booked
            // port balances, G included, are taken off, which leaves the exchange effect; at rate
            // 1 only the booked original change is reversed.
            sqlBuffer.append("    CASE  WHEN   NVL2(E.C_RATE_EXPR, F_EXPRESS(E.C_RATE_EXPR), 1) <>1   THEN    ROUND(ROUND((A.N_ORIG_MONEY + NVL(B.N_ORIG_MONEY, 0) +  ");
            sqlBuffer.append("    NVL(C.N_ORIG_MONEY, 0)) *  NVL2(E.C_RATE_EXPR, F_EXPRESS(E.C_RATE_EXPR), 1),  2) - A.N_PORT_MONEY - NVL(B.N_PORT_MONEY, 0) - (NVL(C.N_PORT_MONEY, 0) + NVL(G.N_PORT_MONEY, 0)),  2)   ELSE ");
            sqlBuffer.append("   0- NVL(C.N_ORIG_MONEY, 0)  END");
            // Equity-method port amounts mirror the original-currency branches but take the
            // port-currency cost and change balances.
            sqlBuffer.append(" WHEN D.C_SUSPENSION = '权益法估值' AND NVL(F.N_STOCK_MKT, 0) > 0 THEN ROUND(F.N_STOCK_MKT - A.N_PORT_MONEY - NVL(C.N_PORT_MONEY, 0), 2) ");
            sqlBuffer.append(" WHEN D.C_SUSPENSION = '权益法估值' AND NVL(F.N_STOCK_MKT, 0) = 0 AND NVL(F.N_STOCK_RATE, 0) > 0 THEN ROUND(F.N_STOCK_RATE / 100 * GG.N_VALUE - A.N_PORT_MONEY - NVL(C.N_PORT_MONEY, 0), 2) ");
            sqlBuffer.append(" WHEN D.C_SUSPENSION = '权益法估值' AND NVL(F.N_STOCK_RATE, 0) = 0 THEN ROUND(GG.N_VALUE * A.N_PORT_MONEY / GG.N_STOCK_COST - A.N_PORT_MONEY - NVL(C.N_PORT_MONEY, 0),2) ");
            // With no usable price, the port amount is only the translation difference: booked
            // original balances times today's rate, market-specific F before general E and 1 when
            // neither exists, less the booked port balances.
            sqlBuffer.append(" WHEN NVL(D.N_VA_PRICE, 0) = 0");
            if ("SZFGZJZZB_ZJJZZB".equals(jzzbtxlj)) {
                sqlBuffer.append(" THEN ");
                sqlBuffer.append(" ROUND(ROUND((A.N_ORIG_MONEY + NVL(B.N_ORIG_MONEY,0) +NVL(C.N_ORIG_MONEY,0)) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),2)- A.N_PORT_MONEY - NVL(B.N_PORT_MONEY,0) - (NVL(C.N_PORT_MONEY,0) - NVL(G.N_PORT_MONEY,0)) ,2) ");
                sqlBuffer.append(" ELSE ");
                // With SZ_CAL_AF and a currency other than the portfolio's, the price is
                // translated first and rounded to retainDigit, then to wcblws, before units
                // multiply it. Otherwise the original-currency market value is rounded to
                // retainDigit, then translated. Example with retainDigit 4, wcblws 2, price
                // 1.23456 and rate 7: 8.64192 becomes 8.6419, then 8.64 per unit.
                sqlBuffer.append(" ROUND(ROUND(CASE WHEN ? = 'SZ_CAL_AF' AND A.C_DC_CODE <> ? THEN  (A.N_AMOUNT - NVL(HQ.N_AMOUNT,0)) * NVL(D.N_FV_ISSUE, 1) * ROUND(ROUND(D.N_VA_PRICE * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),?),?) + NVL(HQ.N_AMOUNT,0) * ROUND(ROUND(NVL(HQ.N_FV_ISSUE,0) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),?),?) ELSE ROUND((((A.N_AMOUNT - NVL(HQ.N_AMOUNT,0)) * NVL(D.N_FV_ISSUE, 1) * D.N_VA_PRICE) + NVL(HQ.N_AMOUNT,0) * NVL(HQ.N_FV_ISSUE,0)),?) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1) END ,2)- A.N_PORT_MONEY - NVL(B.N_PORT_MONEY,0) - (NVL(C.N_PORT_MONEY,0)-NVL(G.N_PORT_MONEY,0)) ,2) ");
                sqlBuffer.append(" END  N_PORT_MONEY ,");
            } else {
                sqlBuffer.append(" THEN ");
                sqlBuffer.append(" ROUND(ROUND((A.N_ORIG_MONEY + NVL(B.N_ORIG_MONEY,0) +NVL(C.N_ORIG_MONEY,0)) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),2)- A.N_PORT_MONEY - NVL(B.N_PORT_MONEY,0) - (NVL(C.N_PORT_MONEY,0)+NVL(G.N_PORT_MONEY,0)) ,2) ");
                sqlBuffer.append(" ELSE ");
                // Same two ways of translating, but here both the C and G port balances are
                // subtracted.
                sqlBuffer.append(" ROUND(ROUND(CASE WHEN ? = 'SZ_CAL_AF' AND A.C_DC_CODE <> ? THEN  (A.N_AMOUNT - NVL(HQ.N_AMOUNT,0)) * NVL(D.N_FV_ISSUE, 1) * ROUND(ROUND(D.N_VA_PRICE * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),?),?) + NVL(HQ.N_AMOUNT,0) * ROUND(ROUND(NVL(HQ.N_FV_ISSUE,0) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),?),?) ELSE ROUND((((A.N_AMOUNT - NVL(HQ.N_AMOUNT,0)) * NVL(D.N_FV_ISSUE, 1) * D.N_VA_PRICE) + NVL(HQ.N_AMOUNT,0) * NVL(HQ.N_FV_ISSUE,0)),?) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1) END ,2)- A.N_PORT_MONEY - NVL(B.N_PORT_MONEY,0) - (NVL(C.N_PORT_MONEY,0)+NVL(G.N_PORT_MONEY,0)) ,2) ");
                sqlBuffer.append(" END  N_PORT_MONEY ,");
            }
            sqlBuffer.append(commonFields);
            sqlBuffer.append(" FROM ");
            sqlBuffer.append(" ( ").append(zqtzcbSql).append(") A ");
            sqlBuffer.append(" LEFT JOIN (").append(yzjSql).append(") B").append(" ON ").append(onYzjConditions);
            sqlBuffer.append(" LEFT JOIN (").append(gybdSql).append(") C").append(" ON ").append(onGybdConditions);
            sqlBuffer.append(" LEFT JOIN (").append(jzzbSql).append(") G").append(" ON ").append(onJzzbConditions);
            // D is the day's 'P' price for security, class and issue mode, from this portfolio or
            // rows with a blank portfolio code. Rows labelled 不估值 are excluded, so such securities
            // fall into the zero-price branch.
            sqlBuffer.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,N_VA_PRICE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,N_FV_ISSUE,C_SUSPENSION FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'P' AND C_SUSPENSION NOT LIKE '%不估值%' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) D ON A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE");
            // E and F are 'R' rate rows keyed by currency, E with a blank market code and F with a
            // specific one; the formulas prefer F through NVL(F..., E...).
            sqlBuffer.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')AND C_MKT_CODE = ' ') E ON A.C_DC_CODE = E.C_VAL_PR_CODE");
            sqlBuffer.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')AND C_MKT_CODE != ' ') F ON A.C_DC_CODE = F.C_VAL_PR_CODE AND A.C_MKT_CODE = F.C_MKT_CODE");
            // These T_P_AO_SEC_VAL rows supply N_STOCK_MKT and N_STOCK_RATE for the equity-method
            // branches, and GG supplies N_VALUE and N_STOCK_COST for the same branches.
            sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,N_STOCK_MKT,N_STOCK_RATE FROM T_P_AO_SEC_VAL WHERE C_PORT_CODE = ? AND D_DATE = ? AND N_CHECK_STATE = 1) F ON A.C_SEC_CODE = F.C_SEC_CODE ");
            sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,N_STOCK_COST, N_VALUE FROM T_D_MP_SEC_FXF WHERE D_DATE = ? AND N_CHECK_STATE = 1) GG ON A.C_SEC_CODE = GG.C_SEC_CODE ");
            sqlBuffer.append(" LEFT JOIN (").append(hqJySql).append(") HQ").append(" ON ").append(onHqJyConditions);
            // Held-to-maturity holdings are left to cydqGybdTxOper.
            sqlBuffer.append(" WHERE A.C_DV_INVEST_CLS NOT IN ('IC_HM') ");
            // The statistics date is bound with accDate in each StockStatsSqlWrapper subquery; the
            // balances are read as of those two dates.
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
            //存在此参数开关
            String param = actParams.actSummaryParams.get("A0_QT_SZHQ_001");
            //存在此参数开关
            String param_003 = actParams.actSummaryParams.get("A0_QT_SZHQ_003");
            // retainDigit is 2 when A0_QT_SZHQ_001 is absent. wcblws equals retainDigit when
            // A0_QT_SZHQ_003 is absent or '0', else that value; for example '4' and '2' give 4 and
            // 2.
            int retainDigit = param != null ? YssFun.toInt(param) : 2;
            int wcblws = param_003 != null ?
                    "0".equals(param_003) ? retainDigit : YssFun.toInt(param_003) : retainDigit;
            // The first seven values fill the port-money formula in the order they appear:
            // setting, portfolio currency, retainDigit, wcblws, retainDigit, wcblws, retainDigit.
            // The rest follow the subqueries and joins in FROM order, ending with six HQ values,
            // so any new placeholder needs a value in the same position.
            Object[] params = {
                    calParam, ActUtil.getPortCury(port), retainDigit, wcblws, retainDigit, wcblws, retainDigit, port, stockDate, port, stockDate, accDate, port, stockDate,
                    accDate, port, stockDate, port, stockDate, accDate, port, stockDate, accDate, port, stockDate, port, stockDate, accDate, port, stockDate, accDate, port,
                    stockDate, port, stockDate, accDate, port, stockDate, accDate, accDate, port, accDate, port, accDate, port, port, accDate,
                    accDate, port, accDate, accDate, accDate, accDate, accDate};
            String sql = sqlBuffer.toString();
            pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // A zero amount produces nothing unless the row uses the equity method, whose
                // value does not come from units times price.
                if (rs.getDouble("N_AMOUNT") == 0 && !"权益法估值".equals(rs.getString("C_SUSPENSION"))){
                    continue;
                }
                // The list is created on the first kept row, so the method returns null rather
                // than an empty list when nothing is kept.
                if (gzzzPojos == null) {
                    gzzzPojos = new ArrayList<GzzzTradeEntity>();
                }
                GzzzTradeEntity onePojo = new GzzzTradeEntity();
                setEntity(rs, onePojo);
                // 发行方式为WSS_WS_DZSX的不计算估值增值
                if (onePojo.getIssueMode().equalsIgnoreCase("WSS_WS_DZSX")) {
                    continue;
                }
                gzzzPojos.add(onePojo);
            }
        } catch (SQLException e) {
            logger.log("证券类估值增值业务处理：证券投资成本类估值增值计算失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        if (gzzzPojos != null) {
            gzzzPojos.trimToSize();
        }
        return gzzzPojos;
    }

	/**
	 * Fills an entity from one row: ID '0', portfolio, date, account type and trade mode from
	 * businessElement, the key columns and both amounts. Every query mapped here must expose
	 * C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE,
	 * C_DTA_CODE, N_ORIG_MONEY and N_PORT_MONEY, and businessElement must be set first. A null row
	 * or entity leaves the entity untouched.
	 */
	@Override
	public void setEntity(ResultSet rs, BaseEntity ent) throws SQLException {
		
		GzzzTradeEntity gzzzTradeEntity = (GzzzTradeEntity) ent;
		
		try {
			if (rs != null && ent != null) {
				gzzzTradeEntity.setID("0"); // 估值类没有业务系统id
				gzzzTradeEntity.setPortCode(this.port);
				gzzzTradeEntity.setAccDate(this.accDate);
				gzzzTradeEntity
						.setAccType(this.businessElement.getAccountType().value());
				gzzzTradeEntity.setTradeMode(this.businessElement
						.getBusinessCode().value());

				gzzzTradeEntity.setSecCode(rs.getString("C_SEC_CODE"));
				gzzzTradeEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				gzzzTradeEntity.setCury(rs.getString("C_DC_CODE"));
				gzzzTradeEntity.setMarket(rs.getString("C_MKT_CODE"));
				gzzzTradeEntity.setInvestClass(rs.getString("C_DV_INVEST_ClS"));
				gzzzTradeEntity.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				gzzzTradeEntity.setTradeAttribute(rs.getString("C_DTA_CODE"));
				// JDBC getDouble yields 0 for SQL NULL, so a NULL amount becomes 0 and the save
				// methods may then drop the entry as zero.
				gzzzTradeEntity.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));				
				gzzzTradeEntity.setPortMoney(rs.getDouble("N_PORT_MONEY"));				
				
			}
		} catch (SQLException e) {
			logger.log("证券类估值增值业务处理：根据结果集为实体字段赋值失败", e);
			throw e;
		}
	}
	
	/**
	 * Returns the code of a 'P' price row for this security and class on accDate whose C_DATA_IDF
	 * is not 'S', which excludes the rows insert writes; with several rows the last one read wins,
	 * and null means none.
	 */
	public String queryhlhq(String sec,String secInvestCls) throws SQLException{
		PreparedStatement pst = null;
		ResultSet rs = null;
		String spzq = null;
		StringBuffer buffer = null;
		try{
			buffer = new StringBuffer();
			buffer.append(" select c_val_pr_code from T_D_AI_VAL_PR ");
			buffer.append(" where c_port_code = ? and c_val_pr_code = ? ");
			buffer.append(" and c_pr_type = 'P' and d_val_acct = ? ");
			buffer.append(" and c_data_idf <> 'S' and C_DV_INVEST_CLS= ?");
			pst = getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setString(2, sec);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4, secInvestCls);
			
			rs = pst.executeQuery();
			while(rs.next()){
				spzq = rs.getString("c_val_pr_code");
			}
		}catch(SQLException ex){
			logger.log("证券类估值增值业务处理：根据证券条件查询当日非自动估值汇率行情失败", ex);
			throw ex;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return spzq;
	}
	
	/**
	 * 持有到期公允变动转入后基于估值增值摊销
	 * @throws YssException 
	 */
	private List<GzzzTradeEntity>  cydqGybdTxOper() throws YssException, SQLException {
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		GzzzTradeEntity onePojo = null;
		ArrayList<GzzzTradeEntity> gzzzPojos = null;
	
		// Amortisation for held-to-maturity holdings. A is the ZQTZ_GYBD balance, joined to the
		// cost (B) and premium (C) balances on the same eight key fields. The query selects 0 for
		// N_ORIG_MONEY and N_PORT_MONEY so setEntity can map the row; the loop then overwrites
		// both from calcTxje.
		GroupCondition groupCondition = new GroupCondition();
		 		
		groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_CODE) ;
		groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_VAR_CODE) ;
		groupCondition.addField(FieldAnnotation.ActTableField.C_DC_CODE) ;
		groupCondition.addField(FieldAnnotation.ActTableField.C_MKT_CODE) ;
		groupCondition.addField(FieldAnnotation.ActTableField.C_DV_INVEST_CLS) ;
		groupCondition.addField(FieldAnnotation.ActTableField.C_DV_ISSUE_MODE) ;
		groupCondition.addField(FieldAnnotation.ActTableField.C_DTA_CODE) ;
		groupCondition.addField(FieldAnnotation.ActTableField.C_DV_VAR_DUR) ;
		
		
				
		String addtionalCondition =  StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQTZ_CB'");
		
		String cb_sql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQTZ_CB'");
		String yzj_sql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQTZ_YZJ'");
		String gybd_sql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQTZ_GYBD'");


		String commonFields = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		
		String on_cb_conditions = " A.C_SEC_CODE = B.C_SEC_CODE AND A.C_MKT_CODE = B.C_MKT_CODE" ;
		on_cb_conditions += " AND A.C_DV_INVEST_CLS = B.C_DV_INVEST_CLS" ;
		on_cb_conditions += " AND A.C_DV_ISSUE_MODE = B.C_DV_ISSUE_MODE" ;
		on_cb_conditions += " AND A.C_DTA_CODE = B.C_DTA_CODE" ;
		on_cb_conditions += " AND A.C_DV_VAR_DUR = B.C_DV_VAR_DUR" ;
		on_cb_conditions += " AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE" ;
		on_cb_conditions += " AND A.C_DC_CODE = B.C_DC_CODE" ;
		
		String on_yzj_conditions = " A.C_SEC_CODE = C.C_SEC_CODE AND A.C_MKT_CODE = C.C_MKT_CODE" ;
		on_yzj_conditions += " AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS" ;
		on_yzj_conditions += " AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE" ;
		on_yzj_conditions += " AND A.C_DTA_CODE = C.C_DTA_CODE" ;
		on_yzj_conditions += " AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR" ;
		on_yzj_conditions += " AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE" ;
		on_yzj_conditions += " AND A.C_DC_CODE = C.C_DC_CODE" ;
		
		
		
		StringBuffer sqlBuffer = new StringBuffer() ;
		sqlBuffer.append(" SELECT ") ;
		sqlBuffer.append(" A.N_ORIG_MONEY AS GZZZ,B.N_ORIG_MONEY AS CB,C.N_ORIG_MONEY AS YZJ,0 AS N_ORIG_MONEY,0 AS N_PORT_MONEY,") ;

		sqlBuffer.append(commonFields) ;
		sqlBuffer.append(" FROM ") ;
		sqlBuffer.append(" ( ").append(gybd_sql).append(") A ");
		sqlBuffer.append(" LEFT JOIN (").append(cb_sql).append(") B").append(" ON ").append(on_cb_conditions) ;
		sqlBuffer.append(" LEFT JOIN (").append(yzj_sql).append(") C").append(" ON ").append(on_yzj_conditions);
		// Only IC_HM rows, the class zqtzcbGzzzOper leaves out.
		sqlBuffer.append(" WHERE A.C_DV_INVEST_CLS IN ('IC_HM') ") ;
		
		try{
			
			Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
			
			// Values for the three statistics subqueries in FROM order; this statement has no
			// other placeholders.
			Object[] params = new Object[]{port, stockDate,port, stockDate,accDate,port, stockDate,accDate,port, stockDate,
					port, stockDate,accDate,port, stockDate,accDate,port, stockDate,
					port, stockDate,accDate,
					port, stockDate,accDate
					};
			String sql = sqlBuffer.toString()	;
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params) ;
			
			rs = pst.executeQuery() ;
			
			while(rs.next()) {
				
				if (gzzzPojos == null) {
					gzzzPojos = new ArrayList<GzzzTradeEntity>();
				}
				onePojo = new GzzzTradeEntity();
				this.setEntity(rs, onePojo);
				
				// A missing CB or YZJ row reads as 0 through getDouble, so the amortisation is
				// then based on the change balance alone.
				double txje = this.calcTxje(onePojo,rs.getDouble("YZJ"),
						rs.getDouble("CB"),rs.getDouble("GZZZ"));
				// The port amount comes from translating the amortisation with the currency's
				// expression in actParams.eRExpressions, not from the rate rows in T_D_AI_VAL_PR.
				double portMoney = ComputeUtil.calcPortMoneyBaseErExpr(txje, actParams.eRExpressions.get(onePojo.getCury()));
				
				onePojo.setOrigMoney(txje);				
				onePojo.setPortMoney(portMoney);
				
				gzzzPojos.add(onePojo);		
				
			}
		} catch(SQLException e) {
			logger.log("证券类估值增值业务处理：持有到期类公允变动摊销失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	
		return gzzzPojos ;
		
	}
	
	/**
	 * 计算摊销金额：(成本+应计利息+公允变动)*持有到期类利率 - (成本+应计利息)*可供出售类利率，保留两位小数
	 */
	private double calcTxje(GzzzTradeEntity gzzzPojo, double yzjBalance,
			double cbBalance, double gzzzBalance) throws SQLException {
		double txje = 0.00;
		// Both rates come from AdmFactRate for this security and date: the KGCSL rate under
		// ZQTZ_GYBD and the CYDQL rate under ZQTZ_CB; a missing rate counts as 1.
		FiFactRateBean kgcslFactRate = AdmFactRate.queryLastFiFactRate(getDbConn() , port, gzzzPojo
				.getSecCode(), accDate, TradeMarksConsts.KGCSL, gzzzPojo
				.getIssueMode(), gzzzPojo.getTradeAttribute(),
				AccountItems.ZQTZ_GYBD.name());

		FiFactRateBean cydqlFactRate = AdmFactRate.queryLastFiFactRate(getDbConn() , port, gzzzPojo
				.getSecCode(), accDate, TradeMarksConsts.CYDQL, gzzzPojo
				.getIssueMode(), gzzzPojo.getTradeAttribute(),
				AccountItems.ZQTZ_CB.name());
		double kgcsRate = kgcslFactRate != null ? kgcslFactRate
				.getFactRate() : 1;
		double cydqRate = cydqlFactRate != null ? cydqlFactRate
				.getFactRate() : 1;

		// Example: cost 1000, premium 20, change 50, CYDQL rate 1.01 and KGCSL rate 1 give
		// 1070*1.01 - 1020 = 60.70. With both rates missing the result is just the change balance,
		// 50.
		txje = YssD.sub(
				YssD.mul(YssD
						.add(cbBalance, yzjBalance, gzzzBalance), cydqRate),
				YssD.mul(YssD.add(cbBalance,yzjBalance), kgcsRate));

		txje = YssD.round(txje, 2);

		return txje;
	}
	
	/** 构建凭证信息 */
	private void buildVoucherInfo(GzzzTradeEntity pojo, int voucherNum, String tradeMode, String summary) {
		// Sets the voucher number, the trade mode and a summary of the form (accDate as
		// yyyy-MM-dd)[summary][class label][code_name]. Only IC_TD, IC_FS, IC_HM and IC_SL get a
		// class label and ZRT adds a second one. With no SECBASE cache entry the last bracket
		// holds the code and an underscore. A null pojo is ignored.
		if (pojo != null) {
			pojo.setVoucherNum(voucherNum);
			pojo.setTradeMode(tradeMode);
			
			// 摘要对应实体
			String desc = "";
			if ("IC_TD".equals(pojo.getInvestClass())) {
				desc = "[交易类]";
			} else if ("IC_FS".equals(pojo.getInvestClass())) {
				desc = "[可供出售类]";
			} else if ("IC_HM".equals(pojo.getInvestClass())) {
				desc = "[持有到期类]";
			} else if ("IC_SL".equals(pojo.getInvestClass())) {
				desc = "[源生贷款类]";
			}
			
			// 转融通标记
			if ("ZRT".equals(pojo.getTradeAttribute())) {
				desc += "[转融通]";
			}
			
			// 证券信息
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			SecBase secInfo = secCache.getCacheByKey(pojo.getSecCode());
			String secName = secInfo != null ? secInfo.getC_SEC_NAME() : "";
			if (secName != null) {
				secName = pojo.getSecCode() + "_" + secName;
			}
			
			pojo.setDesc("(" + YssFun.formatDate(accDate, "yyyy-MM-dd") 
					+ ")[" + summary + "]" + desc + "[" +  secName + "]" );
		}
	}
	
	/** 构建核算结果 */
	private SingleActResultBean buildActResult(String actItem, int way, double orignMoney, double portMoney, int order) {
		// Packs item, way, both amounts and order into the single posting bean that ActSave reads
		// from each entity.
		SingleActResultBean result = new SingleActResultBean();
		result.setAccountItem(actItem);
		result.setWay(way);
		result.setOriginMoney(orignMoney);
		result.setPortMoney(portMoney);
		result.setOrder(order);
		
		return result;
	}
	
	/**
	 * 证券类估值增值保存凭证
	 * @param gzzzPojos
	 * @throws Exception
	 */
	private void saveZqtzcbGzzzVoucher(List<GzzzTradeEntity> gzzzPojos) throws Exception {
		// Null entries and entries with both amounts zero are removed first, so only kept entries
		// consume voucher numbers and reach ActSave.
		if (gzzzPojos != null) {
			
			for (Iterator<GzzzTradeEntity> iterator = gzzzPojos.iterator(); iterator.hasNext();) {
				GzzzTradeEntity gzzzPojo = iterator.next();
				if (gzzzPojo == null) {
					iterator.remove();
				} else {

					// 原始金额和本位币金额都为0,则删除
					if (gzzzPojo.getOrigMoney() == 0.0
							&& gzzzPojo.getPortMoney() == 0.0) {
						iterator.remove();
						continue;
					}

					// Each kept entry takes the next counter value, in list order.
					buildVoucherInfo(gzzzPojo, ++maxVoucherNum,
							TradeMarksConsts.ZCGZ_ZQKC, "证券库存估值");

					int way = 1;
					double origMoney = gzzzPojo.getOrigMoney();
					double portMoney = gzzzPojo.getPortMoney();
					// The side follows the original amount: a negative one sets way -1 and negates
					// both amounts, so -200 and -1400 become way -1 with 200 and 1400. With
					// original 0 and port -30 the way stays 1 and the port amount stays -30.
					if (origMoney < 0) {
						way = -1;
						origMoney = -origMoney;
						portMoney = -portMoney;
					}

					// Non-CNY securities whose variety contains HBX post to ZQTZ_CB instead of
					// ZQTZ_GYBD; the save call below still runs under the ZQTZ_GYBD name.
					if (gzzzPojo != null&& gzzzPojo.getSecVariety().contains("HBX")&& !gzzzPojo.getCury().equalsIgnoreCase("CNY")) {
						gzzzPojo.setActResult(buildActResult(AccountItems.ZQTZ_CB.name(),
							way, origMoney, portMoney, 1));
					} else {
						gzzzPojo.setActResult(buildActResult(AccountItems.ZQTZ_GYBD.name(),
							way, origMoney, portMoney, 1));
					}
				}
			}
			
			//保存公允变动凭证
			ActSave.saveActData(getDbConn(), gzzzPojos, 
					AccountItems.ZQTZ_GYBD.name(), 
					accDate, actParams.actLevel, actKmConfigList);
			
			
			// The counter leg changes each entry's existing posting bean, so this loop has to run
			// after the first save has used it. The way becomes -1 and the order 2, and the
			// amounts are reset to the entity's own signed values, not the negated ones from
			// above.
			List<BaseEntity> gybdPojos = new ArrayList<BaseEntity>();
			List<BaseEntity> zbgjPojos = new ArrayList<BaseEntity>();
			//保存公允变动转资本公积凭证
			for (BaseEntity onePojo : gzzzPojos) {
				GzzzTradeEntity gzzzPojo =(GzzzTradeEntity) onePojo;
				SingleActResultBean actResult = (SingleActResultBean) onePojo.getActResult();
				actResult.setWay(-1);
				actResult.setOrder(2);
				actResult.setOriginMoney(((GzzzTradeEntity) onePojo).getOrigMoney());
				actResult.setPortMoney(((GzzzTradeEntity) onePojo).getPortMoney());
				
				// Classes KGCSL, CYDQL and YSDKL send the counter leg to ZBGJ, every other class
				// to GYBD; each group is saved separately under its item name.
				if (TradeMarksConsts.KGCSL.equals(gzzzPojo.getInvestClass())
						|| TradeMarksConsts.CYDQL.equals(gzzzPojo.getInvestClass())
						|| TradeMarksConsts.YSDKL.equals(gzzzPojo.getInvestClass())) {
			
					actResult.setAccountItem(AccountItems.ZBGJ.name());
					zbgjPojos.add(gzzzPojo);
					continue;
				} 
				actResult.setAccountItem(AccountItems.GYBD.name());
				gybdPojos.add(gzzzPojo);
				
			}
			//公允变动
			ActSave.saveActData(this.getDbConn(), gybdPojos, AccountItems.GYBD.name(),
					this.accDate, actParams.actLevel, actKmConfigList);
			
			//资本公积
			ActSave.saveActData(this.getDbConn(), zbgjPojos, AccountItems.ZBGJ.name(),
					this.accDate, actParams.actLevel, actKmConfigList);
			
		}
	}
	
	/**
	 * 持有到期类公允变动转入后摊销保存凭证
	 * @param gzzzPojos
	 * @throws Exception
	 */
	private void saveCydqGybdTxVoucher(List<GzzzTradeEntity> gzzzPojos) throws Exception {
		// Zero entries are removed and the rest numbered first; all four later postings of an
		// entry share that one number.
		if (gzzzPojos != null) {
			for (Iterator<GzzzTradeEntity> iterator = gzzzPojos.iterator(); iterator.hasNext();) {
				GzzzTradeEntity gzzzPojo = iterator.next();

				// 原始金额和本位币金额都为0,则删除
				if (gzzzPojo.getOrigMoney() == 0.0
						&& gzzzPojo.getPortMoney() == 0.0) {
					iterator.remove();
					continue;
				}

				buildVoucherInfo(gzzzPojo, ++maxVoucherNum,
						TradeMarksConsts.ZCGZ_ZQKC, "转入后摊销价值调整");
			}
			
			
			//利息收入凭证生成
            for (GzzzTradeEntity onePojo :  gzzzPojos) {

				// Four postings follow per entry with the signed amount: LXSR_ZQ way 1 order 1,
				// LXSR_ZQ way -1 order 2, ZQTZ_GYBD way -1 order 3 and ZBGJ way 1 order 4. Each
				// loop replaces the posting bean, so each save must finish before the next loop
				// starts.
				onePojo.setActResult(buildActResult(AccountItems.LXSR_ZQ.name(), 1,
						onePojo.getOrigMoney(), onePojo.getPortMoney(), 1));
            }			
            ActSave.saveActData(getDbConn(), gzzzPojos, AccountItems.LXSR_ZQ.name(),
					accDate, actParams.actLevel, actKmConfigList) ;	

            for (GzzzTradeEntity onePojo :  gzzzPojos) {

				onePojo.setActResult(buildActResult(AccountItems.LXSR_ZQ.name(), -1,
						onePojo.getOrigMoney(), onePojo.getPortMoney(), 2));
            }	
            
            ActSave.saveActData(getDbConn(), gzzzPojos, AccountItems.LXSR_ZQ.name(),
					accDate, actParams.actLevel, actKmConfigList) ;	
            
            //公允冲回
            for (GzzzTradeEntity onePojo :  gzzzPojos) {

				onePojo.setActResult(buildActResult(AccountItems.ZQTZ_GYBD.name(), -1,
						onePojo.getOrigMoney(), onePojo.getPortMoney(), 3));
            }	
            
            ActSave.saveActData(getDbConn(), gzzzPojos, AccountItems.ZQTZ_GYBD.name(),
					accDate, actParams.actLevel, actKmConfigList) ;
            
            //转入资本公积
            for (GzzzTradeEntity onePojo :  gzzzPojos) {
            	// The class switches to KGCSL before the ZBGJ posting and stays switched on the
            	// entity afterwards.
            	onePojo.setInvestClass(TradeMarksConsts.KGCSL);
				onePojo.setActResult(buildActResult(AccountItems.ZBGJ.name(), 1,
						onePojo.getOrigMoney(), onePojo.getPortMoney(), 4));
            }	
            
            ActSave.saveActData(getDbConn(), gzzzPojos, AccountItems.ZBGJ.name(),
					accDate, actParams.actLevel, actKmConfigList) ;
			
		}
	}

    /**
     * 证券负债成本类估值增值计算
     * @return 估值增值数据，无数据时为 null
     * @throws Exception
     */
    private List<GzzzTradeEntity> zqfzcbGzzzOper() throws Exception{
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<GzzzTradeEntity> gzzzPojos = null;
        try{
            // Same key fields and subquery layout as the asset side, but A reads ZQFZ_CB and C
            // reads ZQFZ_GYBD, while B still reads ZQTZ_YZJ.
            GroupCondition groupCondition = new GroupCondition();
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_VAR_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_MKT_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_INVEST_CLS);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_ISSUE_MODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DTA_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_VAR_DUR);

            String calParam = actParams.actSummaryParams.get("A0_QT_SZHQ");

            //证券投资账务类
            StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQFZ_CB'");
            String zqtzcbSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQFZ_CB'");
            String yzjSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQTZ_YZJ'");
            String gybdSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQFZ_GYBD'");

            String commonFields =  SqlWrapper.sqlFields(groupCondition.getConditions(),"A");

            String onYzjConditions = " A.C_SEC_CODE = B.C_SEC_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND A.C_DV_INVEST_CLS = B.C_DV_INVEST_CLS AND " +
                    "A.C_DV_ISSUE_MODE = B.C_DV_ISSUE_MODE AND A.C_DTA_CODE = B.C_DTA_CODE AND A.C_DV_VAR_DUR = B.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND" +
                    " A.C_DC_CODE = B.C_DC_CODE";
            String onGybdConditions = " A.C_SEC_CODE = C.C_SEC_CODE AND A.C_MKT_CODE = C.C_MKT_CODE AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS AND" +
                    " A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE AND A.C_DTA_CODE = C.C_DTA_CODE AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE " +
                    "AND A.C_DC_CODE = C.C_DC_CODE";

            StringBuffer sqlBuffer = new StringBuffer();

            sqlBuffer.append(" SELECT ");

            // Liability increments are the asset formula times -1. Example: 1000 units at 10 with
            // N_FV_ISSUE 1, A 9800, no B and C 100 give 10000 - 9800 - 100 = 100, returned as
            // -100. A zero or missing price gives 0 in original currency.
            sqlBuffer.append(" CASE WHEN NVL(D.N_VA_PRICE,0) = 0  THEN 0 " )
                    .append(" ELSE ROUND(ROUND(A.N_AMOUNT * D.N_VA_PRICE * D.N_FV_ISSUE,2) ")
                    .append(" - A.N_ORIG_MONEY - NVL(B.N_ORIG_MONEY,0) - NVL(C.N_ORIG_MONEY,0) ,2)*" +
                            "(-1) END  N_ORIG_MONEY ,");


            // With no price the port amount is the negated translation difference of the booked
            // balances at today's rate.
            sqlBuffer.append(" CASE WHEN NVL(D.N_VA_PRICE,0) = 0  ").append(" THEN  ")
                    .append(" ROUND(ROUND((A.N_ORIG_MONEY + NVL(B.N_ORIG_MONEY,0) +NVL(C.N_ORIG_MONEY,0)) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),2)")
                    .append("- A.N_PORT_MONEY - NVL(B.N_PORT_MONEY,0) - NVL(C.N_PORT_MONEY,0) ,2)*(-1) ")
                    .append(" ELSE ");

            //参数为 SZ_CAL_AF 且非本位币时，先按汇率折算行情价再取位
            sqlBuffer.append(" ROUND(ROUND(CASE WHEN ? = 'SZ_CAL_AF' AND A.C_DC_CODE <> ? " +
                            "THEN  A.N_AMOUNT * D.N_FV_ISSUE * ROUND(ROUND(D.N_VA_PRICE * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),?),?)")
                    .append(" ELSE ROUND(A.N_AMOUNT * D.N_FV_ISSUE * D.N_VA_PRICE,?) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1) END ,2)")
                    .append("- A.N_PORT_MONEY - NVL(B.N_PORT_MONEY,0) - NVL(C.N_PORT_MONEY,0) ,2) * (-1) END  N_PORT_MONEY ,");

            sqlBuffer.append(commonFields);
            sqlBuffer.append(" FROM ")
                    .append(" ( ").append(zqtzcbSql).append(") A ")
                    .append(" LEFT JOIN (").append(yzjSql).append(") B")
                    .append(" ON ").append(onYzjConditions).append(" ")
                    .append(" LEFT JOIN (").append(gybdSql).append(") C")
                    .append(" ON ").append(onGybdConditions).append(" ")
                    .append(" LEFT JOIN (SELECT C_VAL_PR_CODE,N_VA_PRICE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,N_FV_ISSUE FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) D ON A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE")
                    .append(" LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')AND C_MKT_CODE = ' ') E ON A.C_DC_CODE = E.C_VAL_PR_CODE")
                    .append(" LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')AND C_MKT_CODE != ' ') F ON A.C_DC_CODE = F.C_VAL_PR_CODE AND A.C_MKT_CODE = F.C_MKT_CODE")
            ;

            // IC_HM is excluded here as well.
            sqlBuffer.append(" WHERE A.C_DV_INVEST_CLS NOT IN ('IC_HM') ");

            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(),this.port,this.accDate);

            String param = actParams.actSummaryParams.get("A0_QT_SZHQ_001");
            String param003 = actParams.actSummaryParams.get("A0_QT_SZHQ_003");
            int retainDigit = param != null ? YssFun.toInt(param) : 2;
            // scaleDigit follows the same rule as wcblws in zqtzcbGzzzOper: absent or '0' means
            // retainDigit.
            int scaleDigit = param003 != null ? "0".equals(param003) ? retainDigit : YssFun.toInt(param003) : retainDigit;

            // Five formula values first (setting, portfolio currency, retainDigit, scaleDigit,
            // retainDigit), then the subquery values, then an (accDate, port) pair each for D, E
            // and F.
            Object[] params = new Object[]{
                    calParam,
                    ActUtil.getPortCury(port)
                    ,retainDigit
                    ,scaleDigit
                    ,retainDigit
                    ,port
                    ,stockDate
                    ,port
                    ,stockDate
                    ,accDate
                    ,port
                    ,stockDate
                    ,accDate
                    ,port
                    ,stockDate
                    ,port
                    ,stockDate
                    ,accDate
                    ,port
                    ,stockDate
                    ,accDate
                    ,port
                    ,stockDate
                    ,port
                    ,stockDate
                    ,accDate
                    ,port
                    ,stockDate
                    ,accDate
                    ,accDate
                    ,port
                    ,accDate
                    ,port
                    ,accDate
                    ,port
            };

            String sql = sqlBuffer.toString();

            pst = QueryRunner.preparedStatement(getDbConn(),sql,params);
            rs = pst.executeQuery();

            // Unlike the asset query, every row becomes an entity; zero amounts are dropped later
            // in saveZqfzcbGzzzVoucher.
            while(rs.next()) {
                if(gzzzPojos == null){
                    gzzzPojos = new ArrayList<GzzzTradeEntity>();
                }
                GzzzTradeEntity onePojo = new GzzzTradeEntity();
                setEntity(rs, onePojo);
                gzzzPojos.add(onePojo);
            }
        } catch (SQLException e) {
            logger.log("证券类估值增值业务处理：证券负债成本类估值增值计算失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        if(gzzzPojos!=null){
            gzzzPojos.trimToSize();
        }
        return gzzzPojos;
    }

    /**
     * 查询还本付息
     * @param port 组合代码
     * @param accDate 估值日期
     * @param secList 证券列表
     * @return
     */
    public List<MarketPricePojo> queryHbfx(String port, Date accDate, List<String> secList) throws SQLException{
        // Finds today's checked ZQJY_HBFX trades with zero traded quantity for the portfolio and
        // returns one price request per trade. OD matches XSHG securities through T_D_OD_SHOW rows
        // that pass the flag and field tests and whose header row has S6 equal to accDate.
        List<MarketPricePojo> pojoList = new ArrayList<MarketPricePojo>();
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT IVT.C_SEC_CODE,IVT.C_MKT_CODE,IVT.C_SEC_VAR_CODE,IVT.C_DV_INVEST_CLS,IVT.C_DV_ISSUE_MODE  FROM T_D_AC_TRADE_IVT IVT LEFT JOIN ");
        sqlBuffer.append(" (SELECT C_MKT_CODE, C_SEC_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SV ");
        sqlBuffer.append(" ON SV.C_SEC_CODE = IVT.C_SEC_CODE ");
        sqlBuffer.append(" LEFT JOIN (SELECT DISTINCT A.S1 AS S1, ");
        sqlBuffer.append(" SEC.C_SEC_CODE ");
        sqlBuffer.append(" FROM (SELECT * ");
        sqlBuffer.append(" FROM T_D_OD_SHOW ");
        sqlBuffer.append("  WHERE (N_DEL_FLAG != 0 OR NVL(TRIM(S11), '0') != 0 OR ");
        sqlBuffer.append(" NVL(TRIM(S5), '0') != 0) ");
        sqlBuffer.append(" OR (N_DEL_FLAG = 0 AND NVL(TRIM(S11), '0') = 0 AND ");
        sqlBuffer.append(" NVL(TRIM(S5), '0') = 0 AND ");
        sqlBuffer.append(" NVL((SELECT C_DV_PARAMS_VALUE ");
        sqlBuffer.append(" FROM V_P_AO_PARAMS ");
        sqlBuffer.append(" WHERE C_DSP_CODE = 'CO_HQ_WCJ_SFDR' ");
        sqlBuffer.append(" AND C_PORT_CODE = ? ");
        sqlBuffer.append(" AND N_CHECK_STATE = 1), ");
        sqlBuffer.append(" (SELECT C_DV_PLAT_VALUE ");
        sqlBuffer.append(" FROM V_S_DSP_PARA ");
        sqlBuffer.append(" WHERE C_DSP_CODE = 'CO_HQ_WCJ_SFDR')) = 1)) A ");
        sqlBuffer.append(" JOIN (SELECT * FROM T_D_OD_SHOW ");
        sqlBuffer.append(" WHERE S1 = '000000' AND TO_DATE(S6, 'yyyy-MM-dd') = ?) B ");
        sqlBuffer.append(" ON A.D_DATE = B.D_DATE AND A.C_CFG_CODE = B.C_CFG_CODE AND A.C_PATH = B.C_PATH  ");
        sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_SEC_MKT_CODE, ");
        sqlBuffer.append(" N_AMOUNT_HD, C_SEC_VAR_CODE, C_MKT_CODE, ");
        sqlBuffer.append(" D_TO_LIST, D_OFF_LIST, N_FV_ISSUE ");
        sqlBuffer.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE =1) SEC ");
        sqlBuffer.append(" ON A.S1 = SEC.C_SEC_MKT_CODE ");
        sqlBuffer.append( " AND SEC.C_MKT_CODE = 'XSHG' AND A.D_DATE BETWEEN SEC.D_TO_LIST AND SEC.D_OFF_LIST ");
        sqlBuffer.append( " WHERE A.S1 != '000000' AND A.S1 NOT LIKE '20%' AND A.S1 NOT LIKE '5195%' ");//过滤掉以20/5195开头的证券代码
        sqlBuffer.append( " AND ((A.N_DEL_FLAG = 0 AND NVL(TRIM(A.S8), '0') <> 0 AND ");
        sqlBuffer.append( " (NVL(TRIM(A.S9), '0') <> 0 OR NVL(TRIM(A.S10), '0') <> 0) OR ");
        sqlBuffer.append( " (NVL(TRIM(A.S5), '0') <> 0 AND NVL(TRIM(A.S11), '0') <> 0)) OR ");
        sqlBuffer.append( " (A.N_DEL_FLAG = 1 AND NVL(TRIM(A.S11), '0') = 0 AND ");
        sqlBuffer.append( " NVL(TRIM(A.S5), '0') = 0 AND ");
        sqlBuffer.append( " NVL(TRIM(A.S3), '0') != NVL(TRIM(A.S8), '0')))) OD ON OD.C_SEC_CODE = IVT.C_SEC_CODE ");
        sqlBuffer.append( " WHERE IVT.C_PORT_CODE = ? ");
        sqlBuffer.append( " AND IVT.D_TRADE = ? ");
        sqlBuffer.append( " AND IVT.C_TD_TYPE = 'ZQJY' ");
        sqlBuffer.append( " AND IVT.C_DT_CODE = 'ZQJY_HBFX' ");
        sqlBuffer.append( " AND IVT.N_CHECK_STATE = 1 ");

        // Under ZQ_HBFX_XYGZR a trade is kept only when there is no 'IN' market row on the
        // platform picked by market (PLAT_CM for XCFE, PLAT_BID otherwise) and no OD match. Other
        // settings also keep it whenever ISHOLIDAY reports a holiday for its market, 'CN' when
        // unknown.
        if(VocabularyConsts.ZQ_HBFX_XYGZR.equals(actParams.actSummaryParams.get("AO_ZQ_HS_HBFX"))){
            sqlBuffer.append( " AND NOT EXISTS( SELECT 1 FROM T_D_MP_SEC_MKT MP WHERE MP.C_SEC_CODE = IVT.C_SEC_CODE ");
            sqlBuffer.append( " AND MP.D_MKT = IVT.D_TRADE AND MP.N_CHECK_STATE = 1  ");
            sqlBuffer.append( " AND C_MKT_CLS = 'IN' " +
                    "AND C_DV_PLAT = (CASE WHEN SV.C_MKT_CODE='XCFE' THEN 'PLAT_CM' ELSE 'PLAT_BID' END)) AND OD.C_SEC_CODE IS NULL ");
        }else {
            sqlBuffer.append( " AND ((NOT EXISTS( SELECT 1 FROM T_D_MP_SEC_MKT MP WHERE MP.C_SEC_CODE = IVT.C_SEC_CODE ");
            sqlBuffer.append( " AND MP.D_MKT = IVT.D_TRADE AND MP.N_CHECK_STATE = 1 ");
            sqlBuffer.append( " AND C_MKT_CLS = 'IN' " +
                    "AND C_DV_PLAT = (CASE WHEN SV.C_MKT_CODE='XCFE' THEN 'PLAT_CM' ELSE 'PLAT_BID' END)) AND OD.C_SEC_CODE IS NULL) ");
            sqlBuffer.append( " OR ISHOLIDAY(NVL(SV.C_MKT_CODE, 'CN'), ? ) = 1 ) ");
        }
        sqlBuffer.append( " AND IVT.N_TD_AMOUNT = 0 ");  //交易数量为0
        String queryHbfxSql = sqlBuffer.toString();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            Object[] paramsList = null;
            // The holiday test adds one placeholder, so the two parameter arrays differ by a
            // trailing accDate and must follow the branch taken above.
            if(!VocabularyConsts.ZQ_HBFX_XYGZR.equals(actParams.actSummaryParams.get("AO_ZQ_HS_HBFX"))){
                paramsList = new Object[]{port, accDate, port, accDate, accDate};
            }else {
                paramsList = new Object[]{port, accDate, port, accDate};
            }
            pst = QueryRunner.preparedStatement(getDbConn(),queryHbfxSql,paramsList);
            rs = pst.executeQuery();
            while(rs.next()) {
                MarketPricePojo pojo = new MarketPricePojo();
                pojo.setMarket(rs.getString("C_MKT_CODE"));
                pojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                pojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
                pojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
                pojo.setSecCode(rs.getString("C_SEC_CODE"));
                pojo.setSecSOLDBACK(VocabularyConsts.NOSOLDBACT_TIME);
                pojoList.add(pojo);
                // secList is filled in place with 'code@class' keys, each added once, while the
                // returned list holds one entry per row, duplicates included.
                if(!secList.contains(rs.getString("C_SEC_CODE")+"@"+rs.getString("c_Dv_Invest_Cls"))) {
                    secList.add(rs.getString("C_SEC_CODE")+"@"+rs.getString("c_Dv_Invest_Cls"));
                }
            }
        } catch (SQLException e) {
            logger.log("证券类估值增值业务处理：查询还本付息失败", e);
            throw e;
        } finally{
            DBUtils.cleanUp(rs, pst);
        }
        return pojoList;
    }

    /**
     * 各证券-投资成本的单位成本
     */
    private double zqcc(String sec) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double jrcc = 0;    //原币金额合计
        double ccsl = 0;    //持仓数量
        double sshq = 0;    //单位成本

        try {
            GroupCondition groupCondition = new GroupCondition();
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_VAR_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_MKT_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_INVEST_CLS);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_ISSUE_MODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DTA_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_VAR_DUR);

            StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_CB'");

            String zqtzcbSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_CB'");
            String yzjSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_YZJ'");
            String gybdSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_GYBD'");

            String commonFields = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");

            String onYzjConditions = " A.C_SEC_CODE = B.C_SEC_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND A.C_DV_INVEST_CLS = B.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = B.C_DV_ISSUE_MODE AND A.C_DTA_CODE = B.C_DTA_CODE AND A.C_DV_VAR_DUR = B.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_DC_CODE = B.C_DC_CODE";
            String onGybdConditions = " A.C_SEC_CODE = C.C_SEC_CODE AND A.C_MKT_CODE = C.C_MKT_CODE AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE AND A.C_DTA_CODE = C.C_DTA_CODE AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE AND A.C_DC_CODE = C.C_DC_CODE";

            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT ");
            // Unit cost = (cost + premium + change) rounded to 2, divided by amount and rounded to
            // 6, for the given security. Example: 9950 over 100 units gives 99.5.
            sqlBuffer.append(" ROUND(A.N_ORIG_MONEY + NVL(B.N_ORIG_MONEY,0) + NVL(C.N_ORIG_MONEY,0) ,2) as  N_ORIG_MONEY , A.N_AMOUNT, ");
            sqlBuffer.append(commonFields);
            sqlBuffer.append(" FROM ");
            sqlBuffer.append(" ( ").append(zqtzcbSql).append(") A ");
            sqlBuffer.append(" LEFT JOIN (").append(yzjSql).append(") B").append(" ON ").append(onYzjConditions);
            sqlBuffer.append(" LEFT JOIN (").append(gybdSql).append(") C").append(" ON ").append(onGybdConditions);
            sqlBuffer.append(" WHERE A.C_SEC_CODE = ? ");

            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);

            Object[] params = new Object[]{
                    port, stockDate,
                    port, stockDate, accDate,
                    port, stockDate, accDate,
                    port, stockDate,
                    port, stockDate, accDate,
                    port, stockDate, accDate,
                    port, stockDate,
                    port, stockDate, accDate,
                    port, stockDate, accDate,
                    sec
            };

            String sql = sqlBuffer.toString();

            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            // With several matching rows, for example two classes of one security, the last row
            // read decides; no row returns 0.
            while (rs.next()) {
                jrcc = rs.getDouble("N_ORIG_MONEY");
                ccsl = rs.getDouble("N_AMOUNT");
                sshq = YssD.round(YssD.div(jrcc, ccsl), 6);
            }

            return sshq;

        } catch (SQLException e) {
            logger.log("证券类估值增值业务处理：证券投资成本类估值增值计算失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 生成并保存证券库存估值凭证
     */
    private void saveZqfzcbGzzzVoucher(List<GzzzTradeEntity> gzzzPojos) throws Exception {
        // Same steps as saveZqtzcbGzzzVoucher, except that every first leg goes to ZQFZ_GYBD
        // regardless of variety or currency.
        if (gzzzPojos == null)
            return;
        Iterator<GzzzTradeEntity> iterator = gzzzPojos.iterator();
        while (iterator.hasNext()) {
            GzzzTradeEntity gzzzPojo = iterator.next();
            if (gzzzPojo.getOrigMoney() == 0 && gzzzPojo.getPortMoney() == 0) {
                iterator.remove();
                continue;
            } else {
                /* 设置凭证需要的字段值 */
                buildVoucherInfo(gzzzPojo, ++maxVoucherNum, TradeMarksConsts.ZCGZ_ZQKC, "证券库存估值");
                int way = 1;
                double origMoney = gzzzPojo.getOrigMoney();
                double portMoney = gzzzPojo.getPortMoney();
                if (origMoney < 0) {
                    way = -1;
                    origMoney = -origMoney;
                    portMoney = -portMoney;
                }
                gzzzPojo.setActResult(buildActResult(AccountItems.ZQFZ_GYBD.name(), way, origMoney, portMoney, 1));
            }
        }
        ActSave.saveActData(getDbConn(), gzzzPojos, AccountItems.ZQFZ_GYBD.name(), accDate, actParams.actLevel, actKmConfigList);

        /** 对方科目：反向记录发生额 **/
        List<BaseEntity> gybdPojos = new ArrayList<>();
        List<BaseEntity> zbgjPojos = new ArrayList<>();
        // The counter leg mutates the same posting beans after the first save, with way -1, order
        // 2 and the entity's signed amounts, split between ZBGJ and GYBD by class.
        for (BaseEntity onePojo : gzzzPojos) {
            GzzzTradeEntity gzzzPojo = (GzzzTradeEntity) onePojo;
            SingleActResultBean actResult = (SingleActResultBean) onePojo.getActResult();
            "".equals(actResult.getAccountItem());
            actResult.setWay(-1);
            actResult.setOrder(2);
            actResult.setOriginMoney(((GzzzTradeEntity) onePojo).getOrigMoney());
            actResult.setPortMoney(((GzzzTradeEntity) onePojo).getPortMoney());
            /**
             * 投资分类为KGCSL、CYDQL、YSDKL时记入资本公积，其余记入GYBD
             */
            if (TradeMarksConsts.KGCSL.equals(gzzzPojo.getInvestClass()) ||
                    TradeMarksConsts.CYDQL.equals(gzzzPojo.getInvestClass()) ||
                    TradeMarksConsts.YSDKL.equals(gzzzPojo.getInvestClass())) {
                actResult.setAccountItem(AccountItems.ZBGJ.name());
                zbgjPojos.add(gzzzPojo);
            } else{
                actResult.setAccountItem(AccountItems.GYBD.name());
                gybdPojos.add(gzzzPojo);
            }
        }
        /** 记录GYBD的发生额 **/
        ActSave.saveActData(getDbConn(), gybdPojos, AccountItems.GYBD.name(), accDate, actParams.actLevel, actKmConfigList);
        /** 记录资本公积的发生额 **/
        ActSave.saveActData(getDbConn(), zbgjPojos, AccountItems.ZBGJ.name(), accDate, actParams.actLevel, actKmConfigList);


    }

    /**
     * 查询证券类不做估增时的汇兑损益数据
     */
    private List<GzzzTradeEntity> zqtzHdsyOper(String AccountItems, boolean isHbjj) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<GzzzTradeEntity> hdsyPojos = null;
        try {

            // Exchange gains for one balance item: per key, the original balance is translated at
            // today's rate and the booked port balance taken off. Example: 1000 in original
            // currency at rate 7.1 against 7000 booked gives 100.
            GroupCondition groupCondition = new GroupCondition();
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_VAR_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_MKT_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_INVEST_CLS);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_ISSUE_MODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DTA_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_VAR_DUR);

            String zqtzSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, new StringBuilder(" AND A.C_DAI_CODE = '").append(AccountItems).append("'").toString());

            String commonFields = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");

            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT ");
            // N_ORIG_MONEY works as a flag here: 1 marks price-valued rows, which the loop skips,
            // and 0 marks cost-valued or IC_HM rows and becomes the entity's original amount. For
            // CLS_HB portfolios every row is 0 and kept.
            if (isHbjj) {
                sqlBuffer.append(" 0 AS N_ORIG_MONEY,");
            } else {
                sqlBuffer.append(" CASE WHEN D.C_SUSPENSION='成本估值' OR A.C_DV_INVEST_CLS = 'IC_HM' THEN 0 ELSE 1 END N_ORIG_MONEY,");
            }
            sqlBuffer.append(" ROUND(A.N_ORIG_MONEY *  NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR), F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)), 1)  -A.N_PORT_MONEY,2) AS N_PORT_MONEY, ");
            sqlBuffer.append(commonFields);
            sqlBuffer.append(" FROM ");
            sqlBuffer.append(" ( ").append(zqtzSql).append(") A ");
            sqlBuffer.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,N_VA_PRICE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,N_FV_ISSUE,C_SUSPENSION FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) D ON A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE");
            sqlBuffer.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')AND C_MKT_CODE = ' ') E ON A.C_DC_CODE = E.C_VAL_PR_CODE");
            sqlBuffer.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')AND C_MKT_CODE != ' ') F ON A.C_DC_CODE = F.C_VAL_PR_CODE AND A.C_MKT_CODE = F.C_MKT_CODE");

            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);

            // The first eight values belong to the statistics subquery; then (accDate, port) pairs
            // follow for D, E and F.
            Object[] params = new Object[]{
                    port, stockDate,
                    port, stockDate,
                    accDate,
                    port, stockDate, accDate,
                    accDate, port,
                    accDate, port,
                    accDate, port
            };

            String sql = sqlBuffer.toString();

            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // The list is created before the skip test, so a run whose rows are all skipped
                // returns an empty list rather than null.
                if (hdsyPojos == null) {
                    hdsyPojos = new ArrayList<>();
                }
                if (rs.getDouble("N_ORIG_MONEY") == 1) {
                    continue;
                }
                GzzzTradeEntity onePojo = new GzzzTradeEntity();
                setEntity(rs, onePojo);
                hdsyPojos.add(onePojo);
            }

        } catch (SQLException e) {
            logger.log("证券估值增值核算处理：证券类不做估增时汇兑损益计算出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        if (hdsyPojos != null)
            hdsyPojos.trimToSize();

        return hdsyPojos;
    }

    /**
     * Posts each non-zero entry to the given item with way 1 and signed amounts, then a counter
     * leg to HDSY with way -1 and order 2. Kept rows have original amount 0, so only the port
     * amount decides whether an entry is dropped.
     */
    private void saveZqtzHdsyVoucher(List<GzzzTradeEntity> zqtzHdsyPojos, String accountItems) throws Exception {
        if (zqtzHdsyPojos == null)
            return;

        Iterator<GzzzTradeEntity> iterator = zqtzHdsyPojos.iterator();
        while (iterator.hasNext()) {
            GzzzTradeEntity gzzzPojo = iterator.next();
            if (gzzzPojo.getOrigMoney() == 0 && gzzzPojo.getPortMoney() == 0) {
                iterator.remove();
                continue;
            } else {
                /* 设置凭证需要的字段值 */
                buildVoucherInfo(gzzzPojo, ++maxVoucherNum, TradeMarksConsts.ZCGZ_ZQKC, "汇兑损益");
                int way = 1;
                double origMoney = gzzzPojo.getOrigMoney();
                double portMoney = gzzzPojo.getPortMoney();
                gzzzPojo.setActResult(buildActResult(accountItems, way, origMoney, portMoney, 1));
            }
        }
        ActSave.saveActData(getDbConn(), zqtzHdsyPojos, accountItems, accDate, actParams.actLevel, actKmConfigList);

        List<BaseEntity> hdsyPojos = new ArrayList<>();
        for (BaseEntity onePojo : zqtzHdsyPojos) {
            GzzzTradeEntity zqtzPojo = (GzzzTradeEntity) onePojo;
            SingleActResultBean actResult = (SingleActResultBean) onePojo.getActResult();
            actResult.setWay(-1);
            actResult.setOrder(2);
            actResult.setOriginMoney(((GzzzTradeEntity) onePojo).getOrigMoney());
            actResult.setPortMoney(((GzzzTradeEntity) onePojo).getPortMoney());
            actResult.setAccountItem(AccountItems.HDSY.name());
            hdsyPojos.add(zqtzPojo);
        }

        /** 记录汇兑损益的发生额 **/
        ActSave.saveActData(getDbConn(), hdsyPojos, AccountItems.HDSY.name(), accDate, actParams.actLevel, actKmConfigList);
    }

    //核算前判断是否存在该证券，若存在，返回投资分类和发行方式
    public HashMap<String, List<String>> getTzfs(List<String> secList) throws Exception {
        // secList must hold at least one code: an empty list leaves secSql empty and substring(0,
        // -1) throws. The same code list is bound once for each of the three IN clauses.
        HashMap<String, List<String>> ret = new HashMap<>();
        String secSql = "";
        for (String sec : secList) {
            secSql = new StringBuilder(secSql).append("?,").toString();
        }
        secSql = secSql.substring(0, secSql.length() - 1);
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        try {
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
            // Three sources are unioned: balances at the statistics date, checked postings after
            // it up to accDate, and every R_D_AI_ACT_VAL row of the portfolio, each limited to
            // YSGJ_CB, ZQTZ_CB or ZQFZ_CB with a non-zero amount.
            buffer.append("SELECT A.C_SEC_CODE,A.C_DV_ISSUE_MODE,A.C_DV_INVEST_CLS FROM T_D_AI_STOCK A ");
            buffer.append(" WHERE (A.C_DAI_CODE = 'YSGJ_CB' OR A.C_DAI_CODE = 'ZQTZ_CB' OR A.C_DAI_CODE = 'ZQFZ_CB') ");
            buffer.append(" AND A.N_AMOUNT != 0 AND A.C_PORT_CODE = ? AND A.D_STOCK = ? ");
            buffer.append(" AND A.C_SEC_CODE IN (").append(secSql).append(")");
            buffer.append(" UNION ALL ");
            buffer.append(" SELECT B.C_SEC_CODE,B.C_DV_ISSUE_MODE,B.C_DV_INVEST_CLS FROM T_D_AI_ACT_VAL B ");
            buffer.append(" WHERE (B.C_DAI_CODE = 'YSGJ_CB' OR B.C_DAI_CODE = 'ZQTZ_CB' OR B.C_DAI_CODE = 'ZQFZ_CB') ");
            buffer.append(" AND B.N_AMOUNT != 0 AND B.C_PORT_CODE = ? AND B.D_CHK_ACC > ? AND B.D_CHK_ACC <= ? AND B.N_CHECK_STATE = 1");
            buffer.append(" AND B.C_SEC_CODE IN (").append(secSql).append(")");
            buffer.append(" UNION ALL ");
            buffer.append(" SELECT C.C_SEC_CODE,C.C_DV_ISSUE_MODE,C.C_DV_INVEST_CLS FROM R_D_AI_ACT_VAL C ");
            buffer.append(" WHERE (C.C_DAI_CODE = 'YSGJ_CB' OR C.C_DAI_CODE = 'ZQTZ_CB' OR C.C_DAI_CODE = 'ZQFZ_CB')  ");
            buffer.append(" AND C.N_AMOUNT != 0 AND C.C_PORT_CODE = ? AND C.C_SEC_CODE IN (").append(secSql).append(")");
            // 证券代码作为绑定参数传入，顺序与各段占位符一致
            List<Object> paramList = new ArrayList<>();
            paramList.add(port);
            paramList.add(stockDate);
            paramList.addAll(secList);
            paramList.add(port);
            paramList.add(stockDate);
            paramList.add(accDate);
            paramList.addAll(secList);
            paramList.add(port);
            paramList.addAll(secList);
            Object[] params = paramList.toArray();

            String sql = buffer.toString();

            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // Only the first row seen for a code is kept, as [investment class, issue mode];
                // UNION ALL fixes no order, so a code held in two classes may map to either.
                if (!ret.containsKey(rs.getString("C_SEC_CODE"))) {
                    List<String> list = new ArrayList<>();
                    list.add(rs.getString("C_DV_INVEST_CLS"));
                    list.add(rs.getString("C_DV_ISSUE_MODE"));
                    ret.put(rs.getString("C_SEC_CODE"), list);
                }
            }
            return ret;
        } catch (Exception e) {
            logger.log("证券估值增值核算处理：证券类不做估增时汇兑损益计算出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

    }

    /**
     * 查询银行间市场还本付息且成交数量为0的证券代码
     */
    public List<String> queryHbfxForYhj(String port, java.util.Date accDate) throws SQLException {
        // Same selection as queryHbfx but only XCFE trades on market holidays; returns distinct
        // codes, or null when nothing matches.
        List<String> secList = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT IVT.C_SEC_CODE FROM T_D_AC_TRADE_IVT IVT LEFT JOIN ");
        sqlBuffer.append(" (SELECT C_MKT_CODE, C_SEC_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SV ");
        sqlBuffer.append(" ON SV.C_SEC_CODE = IVT.C_SEC_CODE ");
        sqlBuffer.append(" LEFT JOIN (SELECT DISTINCT A.S1 AS S1, ");
        sqlBuffer.append(" SEC.C_SEC_CODE ");
        sqlBuffer.append(" FROM (SELECT * ");
        sqlBuffer.append(" FROM T_D_OD_SHOW ");
        sqlBuffer.append("  WHERE (N_DEL_FLAG != 0 OR NVL(TRIM(S11), '0') != 0 OR ");
        sqlBuffer.append(" NVL(TRIM(S5), '0') != 0) ");
        sqlBuffer.append(" OR (N_DEL_FLAG = 0 AND NVL(TRIM(S11), '0') = 0 AND ");
        sqlBuffer.append(" NVL(TRIM(S5), '0') = 0 AND ");
        sqlBuffer.append(" NVL((SELECT C_DV_PARAMS_VALUE ");
        sqlBuffer.append(" FROM V_P_AO_PARAMS ");
        sqlBuffer.append(" WHERE C_DSP_CODE = 'CO_HQ_WCJ_SFDR' ");
        sqlBuffer.append(" AND C_PORT_CODE = ? ");
        sqlBuffer.append(" AND N_CHECK_STATE = 1), ");
        sqlBuffer.append(" (SELECT C_DV_PLAT_VALUE ");
        sqlBuffer.append(" FROM T_S_DSP_PARA ");
        sqlBuffer.append(" WHERE C_DSP_CODE = 'CO_HQ_WCJ_SFDR')) = 1)) A ");
        sqlBuffer.append(" JOIN (SELECT * FROM T_D_OD_SHOW ");
        sqlBuffer.append(" WHERE S1 = '000000' AND TO_DATE(S6, 'yyyy-MM-dd') = ?) B ");
        sqlBuffer.append(" ON A.D_DATE = B.D_DATE AND A.C_CFG_CODE = B.C_CFG_CODE AND A.C_PATH = B.C_PATH  ");
        sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_SEC_MKT_CODE, ");
        sqlBuffer.append(" N_AMOUNT_HD, C_SEC_VAR_CODE, C_MKT_CODE, ");
        sqlBuffer.append(" D_TO_LIST, D_OFF_LIST, N_FV_ISSUE ");
        sqlBuffer.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE =1) SEC ");
        sqlBuffer.append(" ON A.S1 = SEC.C_SEC_MKT_CODE ");
        sqlBuffer.append(" AND SEC.C_MKT_CODE = 'XSHG' AND A.D_DATE BETWEEN SEC.D_TO_LIST AND SEC.D_OFF_LIST ");
        sqlBuffer.append(" WHERE A.S1 != '000000' AND A.S1 NOT LIKE '20%' AND A.S1 NOT LIKE '5195%' ");
        sqlBuffer.append(" AND ((A.N_DEL_FLAG = 0 AND NVL(TRIM(A.S8), '0') <> 0 AND ");
        sqlBuffer.append(" (NVL(TRIM(A.S9), '0') <> 0 OR NVL(TRIM(A.S10), '0') <> 0) OR ");
        sqlBuffer.append(" (NVL(TRIM(A.S5), '0') <> 0 AND NVL(TRIM(A.S11), '0') <> 0)) OR ");
        sqlBuffer.append(" (A.N_DEL_FLAG = 1 AND NVL(TRIM(A.S11), '0') = 0 AND ");
        sqlBuffer.append(" NVL(TRIM(A.S5), '0') = 0 AND ");
        sqlBuffer.append(" NVL(TRIM(A.S3), '0') != NVL(TRIM(A.S8), '0')))) OD ON OD.C_SEC_CODE = IVT.C_SEC_CODE ");
        sqlBuffer.append(" WHERE IVT.C_PORT_CODE = ? ");
        sqlBuffer.append(" AND IVT.D_TRADE = ? ");
        sqlBuffer.append(" AND IVT.C_TD_TYPE = 'ZQJY' ");
        sqlBuffer.append(" AND IVT.C_DT_CODE = 'ZQJY_HBFX' ");
        sqlBuffer.append(" AND IVT.N_CHECK_STATE = 1 ");
        sqlBuffer.append(" AND ISHOLIDAY(NVL(SV.C_MKT_CODE, 'CN'), ? ) = 1 ");
        sqlBuffer.append(" AND IVT.N_TD_AMOUNT = 0 ");
        sqlBuffer.append(" AND IVT.C_MKT_CODE = 'XCFE' ");
        String queryHbfxSql = sqlBuffer.toString();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // 填写参数
            Object[] paramsList = new Object[]{port, accDate, port, accDate, accDate};
            // 创建操作对象
            pst = QueryRunner.preparedStatement(getDbConn(), queryHbfxSql, paramsList);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (secList == null) {
                    secList = new ArrayList<>();
                }
                if (!secList.contains(rs.getString("C_SEC_CODE"))) {
                    secList.add(rs.getString("C_SEC_CODE"));
                }
            }
        } catch (SQLException e) {
            logger.log("证券类估值增值业务处理：查询中国银行间市场还本付息失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return secList;
    }

    /**
     * 证券类估值增值业务处理：当日估值价格为0的证券，冲回上一日的公允价值变动
     */
    private List<GzzzTradeEntity> offsetGzzzOper() throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<GzzzTradeEntity> gzzzPojos = null;
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            // Reverses yesterday's booked change: ZQTZ_GYBD stock of the previous day is signed by
            // N_FUND_WAY, summed per key and negated, kept only where today's 'P' price for this
            // portfolio is 0. C_YEAR_MONTH values ending in '00' are left out. Example: a 300
            // balance yields -300, posted as way -1 with 300.
            sqlBuffer.append(" SELECT -A.N_ORIG_MONEY AS N_ORIG_MONEY, -A.N_PORT_MONEY AS N_PORT_MONEY, A.C_SEC_CODE, A.C_SEC_VAR_CODE, ");
            sqlBuffer.append(" A.C_DC_CODE, A.C_MKT_CODE, A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, ");
            sqlBuffer.append(" A.C_DTA_CODE,A.C_DV_VAR_DUR ");
            sqlBuffer.append(" FROM (SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
            sqlBuffer.append(" A.C_SEC_CODE,A.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_MKT_CODE, ");
            sqlBuffer.append(" A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE, A.C_DTA_CODE,A.C_DV_VAR_DUR ");
            sqlBuffer.append(" FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT, A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY, ");
            sqlBuffer.append(" A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY, A.C_SEC_CODE, ");
            sqlBuffer.append(" A.C_SEC_VAR_CODE,A.C_DC_CODE, A.C_MKT_CODE, A.C_DV_INVEST_CLS, ");
            sqlBuffer.append(" A.C_DV_ISSUE_MODE, A.C_DTA_CODE, A.C_DV_VAR_DUR ");
            sqlBuffer.append(" FROM T_D_AI_STOCK A, T_S_DAI_ITEM B ");
            sqlBuffer.append(" WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? ");
            sqlBuffer.append(" AND A.D_STOCK = ? AND A.C_DAI_CODE = 'ZQTZ_GYBD') A ");
            sqlBuffer.append(" GROUP BY A.C_SEC_CODE,A.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_MKT_CODE, A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE, ");
            sqlBuffer.append(" A.C_DTA_CODE,A.C_DV_VAR_DUR) A ");
            sqlBuffer.append(" JOIN (SELECT C_DV_INVEST_CLS,C_VAL_PR_CODE,C_DV_ISSUE_MODE FROM T_D_AI_VAL_PR WHERE C_PORT_CODE = ? AND D_VAL_ACCT=?  AND C_PR_TYPE='P' AND ");
            sqlBuffer.append(" N_VA_PRICE=0) B");
            sqlBuffer.append("  ON A.C_DV_INVEST_CLS = B.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = B.C_DV_ISSUE_MODE AND A.C_SEC_CODE = B.C_VAL_PR_CODE ");

            // The previous calendar day is used here, not the statistics stock date that the other
            // queries bind.
            java.util.Date dateTemp = YssFun.addDay(accDate, -1);
            Object[] params = new Object[]{port, dateTemp, port, accDate};
            String sql = sqlBuffer.toString();
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (gzzzPojos == null) {
                    gzzzPojos = new ArrayList<>();
                }
                GzzzTradeEntity onePojo = new GzzzTradeEntity();
                setEntity(rs, onePojo);
                gzzzPojos.add(onePojo);
            }
        } catch (java.sql.SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        if (gzzzPojos != null) {
            gzzzPojos.trimToSize();
        }
        return gzzzPojos;
    }

    /**
     * ETF场内申购赎回退补款：生成可收退补款与基金投资成本/基金差价收入的凭证
     */
    private int tbkGzzzOper() throws Exception {
        RecordPojo kstbRecord = null;
        RecordPojo cjsrRecord = null;
        String summary = null;
        AccountingEntity replAccEntity = null;
        double replMoney = 0.0;
        double secZqtzCb = 0.0;
        int maxVoucher = 0;
        // The returned counter starts from maxVoucherNum and grows by one per trade plus one at
        // the end, and each insert below uses the counter after its increment.
        maxVoucher = maxVoucherNum;
        // 获取场内申购赎回数据
        List<EtfMainTrade> tbkList = queryEtfTbkBook(port, accDate);
        // 参数为0时不处理
        if (actParams.actSummaryParams.get("AO_JJ_ETF_TBK_TZFS").equals("0")) {
            // With AO_JJ_ETF_TBK_TZFS equal to '0' no voucher is made and the counter comes back
            // unchanged; the parameter must be present, since equals is called on its value.
            return maxVoucher;
        }
        // Caches each fund's remaining ZQTZ_CB cost for this run, so several refunds of one fund
        // use up the cost once rather than each seeing the full balance.
        HashMap<String, Double> secZqtzCbHashMap = new HashMap<>();
        for (EtfMainTrade etfMainTrade : tbkList) {
            List<RecordPojo> records = new ArrayList<>();
            replAccEntity = null;
            summary = null;
            // 创建账户实体
            replAccEntity = CnssPojoConstructor.createAccEntity(etfMainTrade, accDate, AccountTypes.CNSS.name());
            // 退补款金额取应收结算金额
            replMoney = YssD.round(YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()), 2);
            kstbRecord = null;
            summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                    "ETF场内申购赎回", etfMainTrade.getC_SEC_CODE(), "证券清算款_可收退补款");
            // The receivable leg always carries the full refund on ZQQSK_YTTD_KS with way N_WAY_J.
            kstbRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQQSK_YTTD_KS.name(),
                    0.0, replMoney, replMoney, VocabularyConsts.N_WAY_J, summary);

            cjsrRecord = null;
            secZqtzCb = 0.0;
            //查询证券成本
            if (!secZqtzCbHashMap.isEmpty() && secZqtzCbHashMap.containsKey(etfMainTrade.getC_SEC_CODE())) {
                secZqtzCb = YssD.round(secZqtzCbHashMap.get(etfMainTrade.getC_SEC_CODE()), 2);
            } else {
                List<SecStatsPojo> secStatsPojos = SecStatsHandler.getInstance().statsSecStock(
                        getDbConn(), this.port, this.accDate, etfMainTrade.getC_SEC_CODE(),
                        AccountItems.ZQTZ_CB.name());
                if (secStatsPojos != null && !secStatsPojos.isEmpty()) {
                    secZqtzCb = YssD.round(secStatsPojos.get(0).getArithResult().getOrigMoney(), 2);
                    secZqtzCbHashMap.put(etfMainTrade.getC_SEC_CODE(), secZqtzCb);
                }
            }
            //默认发行方式
            if (StringUtil.IsNullOrEmptyT(replAccEntity.getIssueMode())) {
                // A blank issue mode or trade attribute on the account entity defaults to SS or PT
                // before the other legs are built.
                replAccEntity.setIssueMode("SS");
            }
            //默认交易属性
            if (StringUtil.IsNullOrEmptyT(replAccEntity.getTdAttr())) {
                replAccEntity.setTdAttr("PT");
            }
            // Cost at least the refund: the whole refund reduces ZQTZ_CB. Cost positive but
            // smaller: the cost is used up and the rest goes to TZSY_CJSR; cost 300 and refund 500
            // give 300 and 200, and the cache drops to 0, so a later refund of that fund goes
            // wholly to income. Cost 0, negative or not found: everything goes to income.
            if (0 < secZqtzCb && secZqtzCb >= replMoney) {
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", etfMainTrade.getC_SEC_CODE(), "基金投资-成本");
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQTZ_CB.name(),
                        0.0, replMoney, replMoney, VocabularyConsts.N_WAY_D, summary);
                //更新证券成本缓存
                secZqtzCbHashMap.put(etfMainTrade.getC_SEC_CODE(), secZqtzCb - replMoney);
            } else if (0 < secZqtzCb && secZqtzCb < replMoney) {
                secZqtzCb = YssD.round(secZqtzCb, 2);
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", etfMainTrade.getC_SEC_CODE(), "基金投资-成本");
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQTZ_CB.name(),
                        0.0, secZqtzCb, secZqtzCb, VocabularyConsts.N_WAY_D, summary);
                //更新证券成本缓存
                secZqtzCbHashMap.put(etfMainTrade.getC_SEC_CODE(), secZqtzCb - secZqtzCb);
                //补齐退补款与成本的差价
                records.add(cjsrRecord);
                replMoney = YssD.round(replMoney - secZqtzCb, 2);
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", etfMainTrade.getC_SEC_CODE(), "投资收益_基金差价收入");
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.TZSY_CJSR.name(),
                        0.0, replMoney, replMoney, VocabularyConsts.N_WAY_D, summary);
            } else {
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", etfMainTrade.getC_SEC_CODE(), "投资收益_基金差价收入");
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.TZSY_CJSR.name(),
                        0.0, replMoney, replMoney, VocabularyConsts.N_WAY_D, summary);
            }
            if (kstbRecord != null) {
                records.add(kstbRecord);
            }
            records.add(cjsrRecord);
            // One voucher per refund record, holding the receivable leg and one or two other legs.
            maxVoucher += 1;
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucher,
                    BusinessCodes.ZCGZ_ZQKC.name(), AccountTypes.CNSS.name(), records,
                    actParams.actLevel, actKmConfigList);
        }
        maxVoucher += 1;
        return maxVoucher;
    }
	/**
	 * ETF台账形成的估值处理
	 * @return
	 * @throws Exception 
	 */
	public List<EtfMainTrade> queryEtfTbkBook(String port, Date settleDate) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		EtfMainTrade tbkTrade = null;
		List<EtfMainTrade> tbkBookRecords = new ArrayList<>();
		try {
			// Sums N_ADJUST_TBK per fund for book date settleDate over sub rows whose N_REAL_TBK
			// is 0, and shapes each sum as an EtfMainTrade with class IC_TD; the amount is kept as
			// text, which tbkGzzzOper parses back.
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_FUND_CODE, A.D_BOOK, ");
			sqlBuffer.append(" SUM(B.N_ADJUST_TBK) AS N_ADJUST_TBK, C.C_DC_CODE, C.C_SEC_VAR_CODE,　C.C_MKT_CODE ");
			sqlBuffer.append(" FROM T_D_AC_ETF_TBKBOOK A LEFT JOIN T_D_AC_ETF_TBKBOOK_SUB B ");
			sqlBuffer.append(" ON A.C_IDEN = B.C_IDEN_RELA LEFT JOIN T_P_SV_SEC_BASE C ON A.C_FUND_CODE = C.C_SEC_CODE ");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_BOOK = ? AND B.N_REAL_TBK = 0 ");
			sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_FUND_CODE, A.D_BOOK, C.C_DC_CODE, C.C_SEC_VAR_CODE,　C.C_MKT_CODE ");
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(settleDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				tbkTrade = new EtfMainTrade();
				tbkTrade.setD_TRADE(YssFun.formatDate(rs.getDate("D_BOOK"), "yyyy-MM-dd"));
				tbkTrade.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				tbkTrade.setN_SETT_MONEY_DUE(String.valueOf(rs.getDouble("N_ADJUST_TBK")));
				tbkTrade.setC_SEC_CODE(rs.getString("C_FUND_CODE"));
				tbkTrade.setC_DC_CODE(rs.getString("C_DC_CODE"));
				tbkTrade.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				tbkTrade.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				tbkTrade.setC_DV_INVEST_CLS("IC_TD");
				tbkBookRecords.add(tbkTrade);
			}
			return tbkBookRecords;
		} catch (Exception e) {
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs,pst);
		}

	}



	/** 大宗受限估值增值：按当前组合和日期生成估值增值实体，无数据时返回 null */
	private List<GzzzTradeEntity> dzsxGzzzOper() throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		ArrayList<GzzzTradeEntity> gzzzPojos = null;
		try {
			// For each security with a book row on accDate whose lock period covers accDate, both
			// amounts are its summed N_TD_OCC rounded to retainDigit, in the portfolio currency,
			// with class IC_TD, issue mode WSS_WS_DZSX and attribute PT. N_TD_OCC is the day's
			// movement from searchDZBooK, so only that movement is posted.
			String sql = "SELECT DISTINCT a.c_sec_code, b.c_sec_var_code, " +
				"? AS C_DC_CODE, b.c_mkt_code, 'IC_TD' AS c_dv_invest_cls, " +
				"'WSS_WS_DZSX' AS c_dv_issue_mode, 'PT' AS c_Dta_Code, " +
				"round(hh.n_td_occ, ?) AS N_ORIG_MONEY, round(hh.n_td_occ, ?) AS N_PORT_MONEY, " +
				"hh.zamount AS n_td_amount " +
				"FROM T_D_AC_DZSX_GZMXBOOK a\r\n" +
				"LEFT JOIN T_P_SV_SEC_BASE b ON a.c_sec_code = b.c_sec_code\r\n" +
				"LEFT JOIN T_D_AI_STOCK c ON c.c_port_code = a.c_port_code AND a.c_sec_code = c.c_sec_code AND\r\n" +
				"c.c_dv_issue_mode = 'WSS_WX_DZSX' AND c.d_stock = ?\r\n" +
				"LEFT JOIN(select sum(ff.n_TD_OCC) as n_td_occ, ff.c_sec_code, " +
				"sum(ff.n_TD_AMOUNT) as zamount from T_D_AC_DZSX_GZMXBOOK ff " +
				"WHERE ff.c_port_code = ? AND ff.d_trade = ? AND ? between ff.d_lock_begin AND ff.d_lock_end " +
				"group by c_sec_code \r\n" +
				") hh ON hh.c_sec_code = a.c_sec_code \r\n" +
				"WHERE a.c_port_code = ? AND a.d_trade = ? AND ? between a.d_lock_begin AND a.d_lock_end ";
			Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
			String param = actParams.actSummaryParams.get("A0_QT_SZHQ_001");
			int retainDigit = param != null ? YssFun.toInt(param) : 2;
			// Bound as portfolio currency, retainDigit twice, the statistics date for the stock
			// join, then portfolio, accDate and accDate for the summing subquery and again for the
			// outer filter.
			Object[] params = {
				ActUtil.getPortCury(port), retainDigit, retainDigit, stockDate,
				port, accDate, accDate, port, accDate, accDate
			};
			pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
			rs = pst.executeQuery();
			while (rs.next()) {
				if(gzzzPojos == null){
					gzzzPojos = new ArrayList<>();
				}
				GzzzTradeEntity onePojo = new GzzzTradeEntity();
				setEntity(rs, onePojo);
				gzzzPojos.add(onePojo);
			}
		} catch (SQLException e) {
			logger.log("证券类估值增值业务处理：大宗受限估值增值计算失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		if (gzzzPojos != null) gzzzPojos.trimToSize();
		return gzzzPojos;
	}
	
	
	/** 产生锁定期证券的行情
	 * 
	 * @param port
	 * @param actDate
	 * @param temppojo
	 * @return
	 * @throws YssException
	 */
	@SuppressWarnings("rawtypes")
	public List<MarketPricePojo> makeGZhl(String port, Date actDate, MarketPricePojo temppojo)
			throws YssException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		List<MarketPricePojo> pojos = new ArrayList();
		MarketPricePojo pojo = null;
		try {
			int index = 1;
			// Reads today's restricted-share book rows and sums balance, cost and quantity per
			// security; N_PRICE_CLOSE carries the unit fair value and N_PRICE_DIGIT echoes the
			// bound digit.
			String sql =
				"select distinct a.c_port_code," +
				"                a.d_trade," +
				"                a.c_sec_code," +
				"                e.zn_JR_BLC," +
				"                e.zn_td_money," +
				"                e.amount ," +
				"                b.N_PRICE_FCR," +
				"                nvl(c.c_dv_invest_cls, 'IC_TD') as c_dv_invest_cls," +
				"                a.n_gp_fairvalue as N_PRICE_CLOSE," +
				"                ? as N_PRICE_DIGIT " +
				"  from T_D_AC_DZSX_GZMXBOOK a" +
				" left join T_P_SV_SEC_BASE b on a.c_sec_code = b.c_sec_code" +
				" left join T_D_AI_STOCK c on c.c_port_code = a.c_port_code" +
				"                    and a.c_sec_code = c.c_sec_code" +
				"   left join(select d.c_sec_code, d.c_port_code, d.d_trade, " +
				"                  sum(nvl(d.n_JR_BLC,0)) as zn_JR_BLC, " +
				"                  sum(nvl(d.n_td_money,0)) as zn_td_money," +
				"                  sum(nvl(d.n_td_amount, 0)) as amount" +
				"       from T_D_AC_DZSX_GZMXBOOK d" +
				"      where d.c_port_code = ? and d.d_trade = ?" +
				"      group by d.c_port_code, d.c_sec_code, d.d_trade) e" +
				"    on e.c_port_code = a.c_port_code" +
				"   and e.c_sec_code = a.c_sec_code" +
				" where a.c_port_code = ? and a.d_trade = ? ";
			pst = getDbConn().prepareStatement(sql);
			// A non-null temppojo supplies the price digit; without one it is 2.
			if (temppojo != null && !"".equals(temppojo.getPriceDigit()))
				pst.setInt(index++, temppojo.getPriceDigit());
			else
				pst.setInt(index++, 2);

			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				pojo = new MarketPricePojo();
				pojo.setPort(rs.getString("c_port_code"));
				pojo.setSecCode(rs.getString("c_sec_code"));
				pojo.setMpDate(rs.getDate("d_trade"));

				double zn_JR_BLC = rs.getDouble("zn_JR_BLC");
				double zn_td_money = rs.getDouble("zn_td_money");
				double amount = rs.getDouble("amount");
				// The price recovers the discounted unit value as (balance + cost) / quantity.
				// Example: balance 2000, cost 15000 and 1000 shares give 17.00, the same price
				// searchDZBooK computed for that position.
				double hqPrice = YssD.div(YssD.add(zn_JR_BLC, zn_td_money), amount);
				pojo.setPrice(YssD.round(hqPrice, 2));	
				pojo.setPriceFcr(rs.getDouble("N_PRICE_FCR"));
				pojo.setInvestClass(rs.getString("c_dv_invest_cls"));

				pojo.setClosePrice(rs.getDouble("N_PRICE_CLOSE"));
				pojo.setPriceDigit(rs.getInt("N_PRICE_DIGIT"));
				// Rows are tagged with issue mode WSS_WS_DZSX and the suspension label 锁定期股票, with
				// zero buy and sell prices.
				pojo.setIssueMode(TradeMarksConsts.WSS_WS_DZSX);
				pojo.setSuspension("锁定期股票");
				pojo.setBuyPrice(0.0);
				pojo.setSellPrice(0.0);
				pojos.add(pojo);
			}
			return pojos;
		} catch (Exception e) {
			throw new YssException("产生大宗受限的估值汇率行情出错！", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buffer);
		}
	}
	
	/**
	 * Removes every book row of the portfolio for actDate, so saveDZBooK can rewrite the day
	 * without keeping older copies.
	 */
	public void deleteDZBooK(String port, Date actDate) throws YssException{
		PreparedStatement pst = null;
		try{
			int index = 1;
			String sql = " DELETE FROM  T_D_AC_DZSX_GZMXBOOK B WHERE B.C_PORT_CODE= ? AND B.D_TRADE =?  ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.executeUpdate();
		}catch(Exception e){
			throw new YssException("删除台账历史数据出错！",e);
		}finally{
			DbFun.closeStatementFinal(pst);
		}
	}
/**
 * 
 * @param port   投资组合
 * @param actDate   计算日期
 * @return
 * @throws YssException
 */
	public List<DzsxgzmxBook> searchDZBooK(String port, Date actDate)  throws YssException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<DzsxgzmxBook> pojos = new ArrayList();
		try {
			int index = 1;
			// One row per checked locked position whose lock period covers actDate and which has a
			// discount row for actDate, matched through R_D_ACT_AIDE by platform and security with
			// lock end equal to sale end. The unit fair value is the checked 'SS' price if any,
			// else a suspension price when present, else the latest close, else 0.
			String sql =
				  "select distinct a.c_port_code," +
						"       b.d_val_acct," +
						"       a.c_sec_code," +
						"       a.D_LOCK_BEGIN, " +
						"       a.D_LOCK_END, "+
						"       NVL(b.n_rem_day, 0) as n_rem_day," +
						"       NVL(ff.n_td_amount, 0) as n_td_amount," +
						"       NVL(ff.n_td_money, 0) as n_td_money," +
						"       NVL(b.n_dis_rate, 0) as n_dis_rate," +
						"       nvl(NVL(c.N_VA_PRICE," +
						"       case when(SUSP.N_SUSPEND_PRICE is not null)  " +
						"           and(hq.N_PRICE_CLOSE is not null) and (susp.D_MP >= hq.D_MKT) then SUSP.N_SUSPEND_PRICE " +
						"          WHEN SUSP.N_SUSPEND_PRICE is not null THEN SUSP.N_SUSPEND_PRICE " +
						"          ELSE hq.N_PRICE_CLOSE END), 0) as N_VA_PRICE," +
						"       NVL(d.N_JR_BLC,0) as n_LD_BLC" +
						"  from T_D_AC_TRADE_LOCK a" +
						"  join (SELECT C_VALUE1,C_VALUE2,D.N_DIS_RATE,D.D_VAL_ACCT,D.N_REM_DAY,D.d_End_Sale " +
						"        FROM R_D_ACT_AIDE SEC " +
						"        JOIN ( SELECT CASE WHEN C_DATA_IDF = 'Z_H' THEN 'H_Z' ELSE C_DATA_IDF END AS C_DATA_IDF,A.N_DIS_RATE," +
						"        A.D_VAL_ACCT," +
						"        A.N_REM_DAY, " +
						"        A.C_SEC_CODE, " +
						"        A.d_End_Sale , A.C_DV_PLAT "+
						"        FROM T_D_MP_DISCOUNT A " +
						"        WHERE A.N_CHECK_STATE = 1 " +
						"        AND A.D_VAL_ACCT = ? " +
						"        ) D" +
						"        ON SEC.c_Value2 = D.C_SEC_CODE " +
						"        AND  SEC.C_VALUE1 = D.C_DV_PLAT"+
						"        GROUP by C_VALUE1,C_VALUE2 ,D_VAL_ACCT,d_End_Sale,N_DIS_RATE,N_REM_DAY) b" +
						"    ON a.c_sec_code = b.C_VALUE2 and a.d_lock_end = b.d_end_sale" +
					  "  left join (SELECT C_VAL_PR_CODE, N_VA_PRICE, C_DV_ISSUE_MODE, " +
					  "        C_PORT_CODE, D_VAL_ACCT, C_DV_INVEST_CLS " +
					  "        FROM T_D_AI_VAL_PR " +
					  "        WHERE C_PR_TYPE = 'P' " +
					  "        AND D_VAL_ACCT = ?" +
					  "        AND c_dv_issue_mode = 'SS' " +
					  "        AND n_check_state = 1" +
					  "        AND C_PORT_CODE = ?) c" +
					  "  on c.C_VAL_PR_CODE = a.c_sec_code" +
					  " AND A.C_DV_INVEST_CLS = c.C_DV_INVEST_CLS" +
					  " and c.D_VAL_ACCT = b.d_val_acct" +
					  "  left join (select * from (select sec.N_PRICE_CLOSE, sec.c_sec_code, sec.D_MKT " +
					  "     from T_D_MP_SEC_MKT sec, T_D_AC_TRADE_LOCK lock1" +
					  "    where sec.D_MKT = " +
					  "     (select d_mkt from (select mk.d_mkt from T_D_MP_SEC_MKT mk" +
					  "       where mk.d_mkt <= ? order by mk.d_mkt DESC) WHERE rownum = 1)" +
					  "      and sec.c_sec_code = lock1.c_sec_code" +
					  "      and lock1.c_port_code= ? " +
					  "      and sec.N_CHECK_STATE = 1 order by sec.D_MKT Desc)" +
					  "      ss) hq" +
					  "     on hq.c_sec_code = a.c_sec_code" +
					  "   left join " +
					  "      (select * from" +
					  "     (select tp.N_SUSPEND_PRICE, tp.c_sec_code, tp.D_MP from T_P_SV_SUSPENDED tp, T_D_AC_TRADE_LOCK lock1" +
					  "       where tp.D_MP = " +
					  "        (select D_MP from (select D_MP from T_P_SV_SUSPENDED tpm" +
					  "          where tpm.c_port_code = ?" +
					  "        and tpm.D_MP <= ?" +
					  "          order by tpm.D_MP DESC) WHERE rownum = 1)" +
					  "       and tp.c_sec_code = lock1.c_sec_code " +
					  "       and tp.C_PORT_CODE = ? order by tp.D_MP Desc) tt)" +
					  "      SUSP" +
					  "   on SUSP.c_sec_code = a.c_sec_code" +
					  "   left join" +
					  " (SELECT pp.c_sec_code, pp.d_lock_end, pp.N_JR_BLC" +
					  "       FROM T_D_AC_DZSX_GZMXBOOK pp" +
					  "      WHERE pp.c_port_code = ?" +
					  "   AND pp.d_trade = " +
					  "     (select d_trade from (select vv.d_trade from T_D_AC_DZSX_GZMXBOOK vv" +
					  "        where vv.c_port_code = ?" +
					  "     and vv.d_trade < ?" +
					  "      order by vv.d_trade DESC) WHERE rownum = 1)" +
					  "    ) d ON a.c_sec_code = d.c_sec_code and a.d_lock_end = d.d_lock_end" +
					  "   left join" +
					  "   (select sum(bb.n_td_amount) as n_td_amount, sum(bb.n_td_money) as n_td_money," +
					  "           bb.C_PORT_CODE, bb.C_SEC_CODE, bb.D_LOCK_BEGIN, bb.D_LOCK_END" +
					  "      from T_D_AC_TRADE_LOCK bb" +
					  "     where bb.c_port_code = ? and bb.c_dv_issue_mode = 'WSS_WS_DZSX'" +
					  "   and ( ? between bb.D_LOCK_BEGIN and bb.D_LOCK_END ) " +
					  "     and bb.n_check_state = 1" +
					  "     group by bb.C_PORT_CODE, bb.C_SEC_CODE, bb.D_LOCK_BEGIN, bb.D_LOCK_END)" +
					  "       ff" +
					  "  on ff.C_PORT_CODE = a.c_port_code" +
					  " and a.c_sec_code = ff.c_sec_code" +
					  " and ff.D_LOCK_BEGIN = a.d_lock_begin" +
					  " and ff.D_LOCK_END = a.d_lock_end"+
					  " where a.c_port_code = ?" +
					  "   and b.d_val_acct = ?" +
					  "   and a.N_CHECK_STATE = 1" +
					  "   and a.c_dv_issue_mode like '%DZSX%' " +
					  "   and ( ? between a.D_LOCK_BEGIN and a.D_LOCK_END ) ";
			// Sixteen placeholders, bound in text order: dates for the discount and price rows and
			// the latest market close, and portfolio codes for price, lock, suspension, previous
			// book and lock-total subqueries.
			pst = getDbConn().prepareStatement(sql);

			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setString(index++, port);
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setString(index++, port);
			pst.setString(index++, port);
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				DzsxgzmxBook pojo = new DzsxgzmxBook();
				pojo.setC_PORT_CODE(rs.getString("c_port_code"));
				pojo.setD_TRADE(rs.getString("d_val_acct"));
				pojo.setC_SEC_CODE(rs.getString("c_sec_code"));
				pojo.setD_LOCK_BEGIN(rs.getString("D_LOCK_BEGIN"));
				pojo.setD_LOCK_END(rs.getString("D_LOCK_END"));
				pojo.setN_REM_DAY(rs.getString("n_rem_day"));
				double n_td_amount = rs.getDouble("n_td_amount");
				pojo.setN_TD_AMOUNT(String.valueOf(n_td_amount));
				double n_td_money = rs.getDouble("n_td_money");
				pojo.setN_TD_MONEY(String.valueOf(n_td_money));
				double n_dis_rate = rs.getDouble("n_dis_rate");
				pojo.setN_DIS_RATE(String.valueOf(n_dis_rate));
				double n_GP_FAIRVALUE = rs.getDouble("N_VA_PRICE");
				pojo.setN_GP_FAIRVALUE(String.valueOf(n_GP_FAIRVALUE));
				// Discounted price = (1 - rate/100) * fair value, rounded to 2; balance = quantity
				// * price - cost; day's change = balance - previous balance. Example: fair value
				// 20, rate 15, 1000 shares costing 15000, previous balance 1500 give price 17,
				// balance 2000 and change 500.
				double n_TD_PRICE = YssD.mul(YssD.sub(1, YssD.div(n_dis_rate, 100)), n_GP_FAIRVALUE);
				n_TD_PRICE = YssD.round(n_TD_PRICE, 2);
				pojo.setN_TD_PRICE(String.valueOf(n_TD_PRICE));
				// The previous balance comes from the latest book date strictly before actDate, 0
				// when none, so a position's first day posts its whole balance.
				double n_LD_BLC = rs.getDouble("n_LD_BLC");
				pojo.setN_LD_BLC(String.valueOf(n_LD_BLC));
				double n_JR_BLC = YssD.sub(YssD.mul(n_td_amount, n_TD_PRICE), n_td_money);
				pojo.setN_JR_BLC(String.valueOf(n_JR_BLC));
				double n_TD_OCC = YssD.sub(n_JR_BLC, n_LD_BLC);
				pojo.setN_TD_OCC(String.valueOf(n_TD_OCC));
				pojos.add(pojo);
			}
			return pojos;
		} catch (Exception e) {
			throw new YssException("查询台账数据出错！", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	


	public void saveDZBooK(String portCode, Date actDate) throws SQLException, YssException {
		PreparedStatement pst = null;
		String sql = null;
		try{
			//先删除再插入大宗受限数据
			this.deleteDZBooK(portCode, actDate);
			//查询当天大宗受限数据
			List<DzsxgzmxBook> pojos = this.searchDZBooK(portCode, actDate);
			// Deleting first means a rerun for the same day replaces the rows rather than adding
			// to them; the new rows go in as one batch with keys from SEQU_D_AC_DZSX_GZMXBOOK.
			sql = "insert into T_D_AC_DZSX_GZMXBOOK(C_IDEN,C_PORT_CODE,D_TRADE,C_SEC_CODE,D_LOCK_BEGIN,D_LOCK_END,N_REM_DAY,N_TD_AMOUNT,N_TD_MONEY,n_GP_FAIRVALUE,n_DIS_RATE,n_TD_PRICE,n_TD_OCC,n_LD_BLC,n_JR_BLC)"
					+ "values (SEQU_D_AC_DZSX_GZMXBOOK.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			pst = this.getDbConn().prepareStatement(sql);
			for (int i = 0; i < pojos.size(); i++) {
				DzsxgzmxBook pojo = pojos.get(i);
				pst.setString(1, pojo.getC_PORT_CODE());
				pst.setDate(2, YssFun.toSqlDate(pojo.getD_TRADE()));
				pst.setString(3, pojo.getC_SEC_CODE());
				pst.setDate(4, YssFun.toSqlDate(pojo.getD_LOCK_BEGIN()));
				pst.setDate(5, YssFun.toSqlDate(pojo.getD_LOCK_END()));
				// The pojo holds numbers as text, parsed back with Integer.valueOf and
				// Double.valueOf, so each must be plain numeric text.
				pst.setInt(6, Integer.valueOf(pojo.getN_REM_DAY()));
				pst.setDouble(7, Double.valueOf(pojo.getN_TD_AMOUNT()));
				pst.setDouble(8, Double.valueOf(pojo.getN_TD_MONEY()));
				pst.setDouble(9, Double.valueOf(pojo.getN_GP_FAIRVALUE()));
				pst.setDouble(10,Double.valueOf(pojo.getN_DIS_RATE()));
				pst.setDouble(11,Double.valueOf(pojo.getN_TD_PRICE()));
				pst.setDouble(12,Double.valueOf(pojo.getN_TD_OCC()));
				pst.setDouble(13,Double.valueOf(pojo.getN_LD_BLC()));
				pst.setDouble(14,Double.valueOf(pojo.getN_JR_BLC()));
				pst.addBatch();
			}
			pst.executeBatch();
			pst.clearBatch();
		}catch(SQLException e){
			logger.log("插入大宗受限数据失败！", e);
			throw new YssException("插入大宗受限数据失败！", e);
		}finally{
			if (pst != null) {
				pst.clearBatch();
				DBUtils.cleanUp(pst);
			}
		}
	}
	
	 
	/**
	 * 查询当日还本付息、尚无估值行情且非成本法估值的债券
	 */
	@SuppressWarnings("unchecked")
	private List<MarketPricePojo> queryHbfx(String port, Date accDate) throws Exception{
		List<MarketPricePojo> pojoList = new ArrayList();
		StringBuffer sqlBuffer = new StringBuffer();
		// Candidates for a holiday repayment price: today's checked ZQJY_HBFX trades for the
		// portfolio with no price row whose C_DATA_IDF contains H for the same key.
		sqlBuffer.append(" SELECT IVT.C_SEC_CODE,IVT.C_MKT_CODE,IVT.C_SEC_VAR_CODE,IVT.C_DV_INVEST_CLS,IVT.C_DV_ISSUE_MODE, ");
		sqlBuffer.append(" v.c_da_code_p,base.N_PRICE_FCR,base.N_FV_ISSUE,base.C_DV_AI_MOD,base.C_DV_QUT_MOD ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT IVT  ");
		sqlBuffer.append(" join t_p_sv_sec_base base on ivt.c_sec_code = base.c_Sec_Code ");
		sqlBuffer.append(" left join t_s_da_sec_var v on ivt.c_sec_var_code = v.c_sec_var_code ");
		sqlBuffer.append(" WHERE IVT.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND IVT.D_TRADE = ? ");
		sqlBuffer.append(" AND IVT.C_TD_TYPE = 'ZQJY' ");
		sqlBuffer.append(" AND IVT.C_DT_CODE = 'ZQJY_HBFX' ");
		sqlBuffer.append(" AND IVT.N_CHECK_STATE = 1 ");
		sqlBuffer.append(" and not exists (select 1 from T_D_AI_VAL_PR pr ");
		sqlBuffer.append(" where ivt.c_port_code = pr.c_port_code  ");
		sqlBuffer.append(" and ivt.c_Sec_Code = pr.c_val_pr_code ");
		sqlBuffer.append(" and ivt.d_trade = pr.d_val_acct ");
		sqlBuffer.append(" and ivt.c_dv_issue_mode = pr.c_dv_issue_mode ");
		sqlBuffer.append(" and ivt.c_dv_invest_cls = pr.c_dv_invest_cls ");
		sqlBuffer.append(" and pr.c_data_idf like '%H%') ");
		
		String queryHbfxSql = sqlBuffer.toString();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try{
			Object[] paramsList = { port, accDate };
			pst = QueryRunner.preparedStatement(getDbConn(), queryHbfxSql, paramsList);
			
			rs = pst.executeQuery();
			AdmValueMP admMp = new AdmValueMP();
			admMp.setDbConn(this.getDbConn());
			admMp.setAccDate(accDate);
			HashMap<String, ValPlan> valueMethods = admMp.queryValueMethods(port,accDate);
			while(rs.next()){
				MarketPricePojo pojo = new MarketPricePojo();
				pojo.setMarket(rs.getString("C_MKT_CODE"));
				pojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				pojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				pojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				pojo.setSecCode(rs.getString("C_SEC_CODE"));
				pojo.setParentVariety(rs.getString("C_DA_CODE_P"));
				pojo.setAiMod(rs.getString("C_DV_AI_MOD"));
				pojo.setContractMultiplier(rs.getDouble("N_FV_ISSUE"));
				pojo.setPriceFcr(rs.getDouble("N_PRICE_FCR"));
				pojo.setSecInvestment(rs.getString("C_DV_QUT_MOD"));
				pojo.setSecSOLDBACK(VocabularyConsts.NOSOLDBACT_TIME);
				pojo.setPort(port);
				pojo.setMpDate(accDate);
				// Securities whose matched valuation plan uses VM_CBF are skipped, and so are
				// those for which SecMpHandler already finds a market price on the plan's
				// platform.
				ValPlan valueMethod = admMp.getMatchedValPlan(pojo, valueMethods);
				if(valueMethod != null && "VM_CBF".equals(valueMethod.getC_DV_VAL_METH())){
					continue;
				}
				// Without a matched plan the platform stays empty and neither the price digit nor
				// the price type is set here.
				String dvPlatStr = "";
				int blws = 2;
				if (valueMethod != null) {
					dvPlatStr = valueMethod.getC_DV_PLAT();
					if (valueMethod != null) {
						blws = valueMethod.getN_PRICE_DIGIT();
					}
					pojo.setPriceDigit(blws);
					pojo.setMpType(valueMethod.getC_DV_VAL_PRICE());
				}
				
				SecMkt secMkt = SecMpHandler.getInstance().getMpSecMkt(this.getDbConn(), pojo.getSecCode(), accDate, dvPlatStr, port, pojo.getPriceFcr());
				if(secMkt != null){
					continue;
				}
				pojoList.add(pojo);
			}
		}catch(SQLException e){
			logger.log("自动计算还本证券：查询还本付息失败", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return pojoList;
	}
	
	public void dzsxInsertTempTable(Connection conn,HashMap<String,List<String>> secMap) throws SQLException{
		List<Object[]> disCodeSec = new ArrayList ();  
		Object[] disCodeecArray;
		try {
			// Flattens scheme-to-securities entries into four-slot rows, slot 0 the scheme key and
			// slot 2 the security code, and writes them in one call; a key with an empty list adds
			// nothing.
			for (Map.Entry<String,List<String>> entry:secMap.entrySet()){
				String disCode = entry.getKey();
				List<String> secCodes = entry.getValue();
				for(String secCode:secCodes){
					disCodeecArray = new Object[4];
					disCodeecArray[0] = disCode;
					disCodeecArray[2]= secCode;
					disCodeSec.add(disCodeecArray);
				}
			}
			TempTableUtil.insertActAideTable(conn, disCodeSec);
		} catch (SQLException e) {
			logger.log("大宗受限持仓证券匹配到的方案信息插入临时表失败", e);
			throw e;
		}
	}

	 
	/**
	 * 节假日证券还本付息行情处理
	 */
	public int zqhbhq(int maxVoucher) throws Exception{
		try {
			this.maxVoucherNum = maxVoucher;
			// One price row is written per candidate; no voucher is made, so the counter is stored
			// and returned unchanged.
			List<MarketPricePojo> secHbfxList = queryHbfx(port,accDate);
			if(secHbfxList == null || secHbfxList.isEmpty()){
				return maxVoucherNum;
			}
			// ZQ_HBFX_HQ_CB uses unit cost, while ZQ_HBFX_HQ_MZ and ZQ_HBFX_HQ_MR derive the price
			// from the last close and remaining principal; a null or other value leaves the price
			// at 0, which is still written.
			String hbparam = this.actParams.actSummaryParams.get("AO_ZQ_HBFX_HQ");
			ZqjyOper zqjyOper = new ZqjyOper(port,accDate);
			zqjyOper.setDbConn(this.getDbConn());
			zqjyOper.actParams = actParams;
			HashMap<String, FiPay> payMap = zqjyOper.querySecFiPayWhenIsHbfx(port, accDate);
			for(MarketPricePojo pojo:secHbfxList){
				double money = 0;
				if(hbparam != null && VocabularyConsts.ZQ_HBFX_HQ_CB.equals(hbparam)){
					money = this.zqcc(pojo.getSecCode());
				}else if(hbparam != null && VocabularyConsts.ZQ_HBFX_HQ_MZ.equals(hbparam)){
					if(payMap != null){
						FiPay fiPay = payMap.get(pojo.getSecCode());
						FiPay recentlyFiPay = zqjyOper.querySecRecentlyFiPay(pojo.getSecCode(), this.accDate);
						if(fiPay != null && recentlyFiPay != null){
							Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(this.getDbConn(), pojo.getSecCode(), this.accDate ,this.port);
							SecMkt mkt = SecMpHandler.getInstance().getPrSecMkt(this.getDbConn(), pojo.getSecCode(), mpDate, this.port);
							// With a zero close on that price date, the recent remaining principal
							// is used as the base instead; the amount subtracted is the drop in
							// remaining principal between the recent payment and today's. For
							// example, close 100, recent 100, today 80 gives 100 - 20 = 80. A missing
							// price row is treated like a zero close.
							money = YssD.sub(mkt == null || Double.valueOf(mkt.getN_PRICE_CLOSE()).doubleValue() == 0.0 ? recentlyFiPay.getN_REM_COR().doubleValue() : Double.valueOf(mkt.getN_PRICE_CLOSE()).doubleValue() ,
									YssD.sub(recentlyFiPay.getN_REM_COR(), fiPay.getN_REM_COR()));
						}
					}
				}else if(hbparam != null && VocabularyConsts.ZQ_HBFX_HQ_MR.equals(hbparam)){
					if(payMap != null){
						FiPay fiPay = payMap.get(pojo.getSecCode());
						FiPay recentlyFiPay = zqjyOper.querySecRecentlyFiPay(pojo.getSecCode(), this.accDate);
						if(fiPay != null && recentlyFiPay != null){
							Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(this.getDbConn(), pojo.getSecCode(), this.accDate ,this.port);
							SecMkt mkt = SecMpHandler.getInstance().getPrSecMkt(this.getDbConn(), pojo.getSecCode(), mpDate, this.port);
							// Example: close 100, today's remaining principal 80 and recent
							// remaining principal 100 give 100*80/100 = 80.00. A zero or missing
							// recent principal, or no close row, leaves the price at 0.
							if(mkt != null && recentlyFiPay.getN_REM_COR() != null && new BigDecimal(0).compareTo(recentlyFiPay.getN_REM_COR()) != 0){
								//行情收盘价 × 本次剩余本金 / 最近一次剩余本金，保留两位小数
								money = YssD.round(YssD.div(YssD.mulD(new BigDecimal(mkt.getN_PRICE_CLOSE()),fiPay.getN_REM_COR()),recentlyFiPay.getN_REM_COR()),2);
							}
						}
					}
				}
				// A negative price is floored at 0 before it is written.
				if(money < 0){
					money = 0;
				}
				//删除导入的估增金额的重复数据
				delete(pojo.getSecCode(),pojo.getInvestClass());
				// The price is rounded to the pojo's price digit and replaces any earlier non-H
				// row for the same security and class.
				insert(pojo.getSecCode(), YssD.round(money, pojo.getPriceDigit()),pojo.getInvestClass());
			}
		} catch (Exception e) {
			logger.log("证券类估值增值业务处理：节假日还本付息行情处理失败", e);
			throw e;
		}
		return maxVoucherNum;
	}

	public String getHqJySql(GroupCondition groupCondition) throws Exception {
		// Builds the HQ subquery of put-back units: checked ZQJY trades of the put-back kind,
		// joined to the current payment period and to listed securities whose right (HSQ, SHQ or
		// HSSHQ) fits the trade type, plus put-back settings. Before building, it runs
		// AdmValueMP.insertZqhs for the portfolio and date.
		AdmValueMP admMp = new AdmValueMP();
		admMp.setDbConn(getDbConn());
		admMp.setAccDate(accDate);

		admMp.initValueMpOper();
		admMp.insertZqhs(port, accDate);

		// A null AO_ZQ_GZZZ_HSSL or ZQHS_SLTJ_HS takes HS and DF trades dated on or after the
		// bound date; ZQHS_SLTJ_HSSB takes HSSB trades on or before it; any other value adds
		// neither. That is six placeholders (portfolio, then five dates) in the first two cases
		// and five in the third.
		String hsType = actParams.actSummaryParams.get("AO_ZQ_GZZZ_HSSL");
		String sql = null;
		String qryFields=null;
		if(groupCondition!=null){
			qryFields = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
		}
		StringBuffer buff = new StringBuffer();
		buff.append(" SELECT N_FV_ISSUE,SUM(N_TD_AMOUNT) AS N_AMOUNT ");
		buff.append(qryFields == null ? VocabularyConsts.Blank :  new StringBuilder(",").append(qryFields).toString());
		buff.append(" FROM ( ");
		buff.append(" SELECT  ");
		buff.append(" T1.C_PORT_CODE, ");
		buff.append(" T1.C_SEC_CODE, ");
		buff.append(" T1.C_SEC_VAR_CODE, ");
		buff.append(" T1.C_DC_CODE, ");
		buff.append(" T1.C_MKT_CODE, ");
		buff.append(" T1.C_DV_INVEST_CLS, ");
		buff.append(" T1.C_DV_ISSUE_MODE, ");
		buff.append(" T1.C_DTA_CODE, ");
		buff.append(" T1.C_DV_VAR_DUR, ");
		buff.append(" T1.N_TD_AMOUNT, ");
		buff.append(" T1.D_TRADE, ");
		buff.append(" T1.D_DATE, ");
		// N_FV_ISSUE is the value per unit: remaining principal, or face value when none, for DF
		// trades or VMP_PAR pricing; the put-back price when no valuation price type or
		// VMP_SOLDBACK is set; null otherwise.
		buff.append(" case when T1.C_DT_CODE = 'ZQJY_DF' OR trim(back.c_dv_val_price) = 'VMP_PAR' then NVL2(PAY.N_REM_COR,PAY.N_REM_COR,SEC.N_FV_ISSUE)");
		buff.append(" when (trim(back.c_dv_val_price) is null OR trim(back.c_dv_val_price)='VMP_SOLDBACK') then secBack.n_Soldback_Price  ");
		buff.append("  END AS N_FV_ISSUE, ");
		buff.append(" SEC.D_END, ");
		buff.append(" CASE WHEN PARA1.C_DV_PARAMS_VALUE = 'YWR_XC' THEN PAY.D_END + 1 ELSE PAY.D_END END AS D_END2 ");
		buff.append(" FROM (SELECT C_PORT_CODE, ");
		buff.append("               C_SEC_CODE, ");
		buff.append("               C_SEC_VAR_CODE, ");
		buff.append("               C_DT_CODE, ");
		buff.append("               C_DC_CODE, ");
		buff.append("               C_MKT_CODE, ");
		buff.append("               C_DV_INVEST_CLS, ");
		buff.append("               C_DV_ISSUE_MODE, ");
		buff.append("               C_DTA_CODE, ");
		buff.append("               C_DV_VAR_DUR, ");
		buff.append("               N_TD_AMOUNT, ");
		buff.append("               D_TRADE, ");
		buff.append("               D_DATE ");
		buff.append("        FROM T_D_AC_TRADE_IVT  ");
		buff.append("         WHERE C_PORT_CODE = ?  ");
		buff.append("         AND C_TD_TYPE = 'ZQJY' ");
		if (hsType == null || hsType.equals("ZQHS_SLTJ_HS")) {
			buff.append("         AND ? <= D_TRADE  ");
			buff.append("         AND C_DT_CODE IN ('ZQJY_HS','ZQJY_DF') ");
		} else if (hsType.equals("ZQHS_SLTJ_HSSB")) {
			buff.append("         AND ? >= D_TRADE  ");
			buff.append("      AND C_DT_CODE IN ('ZQJY_HSSB')");
		}
		buff.append("         AND N_CHECK_STATE = 1)T1 ");
		
		buff.append(" LEFT JOIN (SELECT DISTINCT A.C_PORT_CODE, ");
		buff.append("                           NVL(B.C_DV_PARAMS_VALUE, ");
		buff.append("                           C.C_DV_PLAT_VALUE) AS C_DV_PARAMS_VALUE ");
		buff.append("             FROM T_P_AB_PORT A ");
		buff.append("             LEFT JOIN (SELECT C_PORT_CODE, ");
		buff.append("                              C_DSP_CODE, ");
		buff.append("                              C_DV_PARAMS_VALUE ");
		buff.append("                         FROM V_P_AO_PARAMS ");
		buff.append("                        WHERE N_CHECK_STATE = 1");
		buff.append("                          AND C_DSP_CODE = 'CO_ZQHSYWRQ' ");
		buff.append("                          AND  ? BETWEEN D_BEGIN AND D_END) B ");
		buff.append("               ON A.C_PORT_CODE = B.C_PORT_CODE ");
		buff.append("             JOIN (SELECT C_DV_PLAT_VALUE ");
		buff.append("                    FROM T_S_DSP_PARA ");
		buff.append("                   WHERE C_DSP_CODE = 'CO_ZQHSYWRQ') C ");
		buff.append("               ON 1 = 1 ");
		buff.append("            WHERE A.N_CHECK_STATE = 1 ");
		buff.append("              AND A.C_PORT_CODE IS NOT NULL) PARA1 ");
		
		buff.append("              ON T1.C_PORT_CODE = PARA1.C_PORT_CODE ");
		buff.append(" JOIN (SELECT C_SEC_CODE,N_REM_COR, D_END ");
		buff.append("             FROM T_D_SV_FI_PAY ");
		buff.append("            WHERE N_CHECK_STATE = 1 ");
		buff.append("              AND ? BETWEEN D_BEGIN AND D_END) PAY ");
		
		buff.append("              ON T1.C_SEC_CODE = PAY.C_SEC_CODE ");
		buff.append(" JOIN (SELECT C_SEC_CODE,D_END,C_DV_RIGHT,N_FV_ISSUE ");
		buff.append("             FROM T_P_SV_SEC_BASE SEC ");
		buff.append("             WHERE N_CHECK_STATE = 1 ");
		buff.append("             AND C_DV_RIGHT IN ('HSQ','SHQ','HSSHQ') ");
		buff.append("             AND  ? BETWEEN D_TO_LIST AND D_OFF_LIST) SEC ");
		
		buff.append("             ON T1.C_SEC_CODE = SEC.C_SEC_CODE ");
		buff.append("  AND (DECODE(T1.C_DT_CODE,'ZQJY_HS','HSQ','ZQJY_HSSB','HSQ','SHQ') = SEC.C_DV_RIGHT");
		
		buff.append("   OR DECODE(T1.C_DT_CODE,'ZQJY_HS','HSSHQ','ZQJY_HSSB','HSSHQ','SHQ') = SEC.C_DV_RIGHT )");
		buff.append(" left join t_d_od_soldback back on T1.C_PORT_CODE = back.C_PORT_CODE and t1.c_sec_code = back.c_sec_code ");
		buff.append(" and t1.C_SEC_VAR_CODE = back.c_sec_var_code and t1.C_MKT_CODE = back.c_mkt_code and t1.C_DV_INVEST_CLS = back.C_DV_INVEST_CLS ");
		
		buff.append(" and t1.C_DV_ISSUE_MODE = back.C_DV_ISSUE_MODE left join t_p_sv_sec_soldback secBack on t1.c_sec_code = secBack.c_Sec_Code");
		buff.append(" and t1.C_MKT_CODE = secBack.c_mkt_code and t1.d_trade between secBack.d_Soldback_Begin and secBack.d_Soldback_End ");
		
		buff.append(" )A ");
		// Only trades on or before the bound date count; quantities are summed per unit value and
		// key.
		buff.append("  WHERE ? >= A.D_TRADE ");
		
		buff.append(" GROUP BY N_FV_ISSUE ");
		buff.append(qryFields == null ? VocabularyConsts.Blank : new StringBuilder(",").append(qryFields).toString());
		sql = buff.toString();
		return sql;
	}

	public List<FifoBalStc> getDetailData(GzzzTradeEntity tradeEnity)
			throws SQLException {
		StringBuffer buf = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		String sql = "";
		List<FifoBalStc> mainDataList = new LinkedList<FifoBalStc>(); // 主数据
		// Loads the open FIFO lots for the entity's security, issue mode, class and attribute:
		// bought on or before accDate, not closed before it, with non-zero quantity, oldest first.
		try {
			// 查出主数据
			buf.append(" select C_IDEN,C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL, ");
			buf.append(" N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,N_TRADE_FACT_RATE,D_SELL_NULL,C_DATA_IDF,C_DV_ISSUE_MODE, ");
			buf.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV");
			buf.append(" from T_R_FR_FIFOBALSTA where c_port_code = ? and d_trade <= ? and d_sell_null >= ? ");
			buf.append(" and n_mount_bal <> 0  and c_sec_code = ?  and C_DV_ISSUE_MODE = ? and C_DV_INVEST_CLS = ? and C_DTA_CODE = ? AND N_CHECK_STATE = 1");
			buf.append("  order by d_trade, c_td_no asc ");
			sql = buf.toString();
			pst = this.getDbConn().prepareStatement(sql);
			Object[] paramsList = new Object[] { this.port,
					this.accDate,
					this.accDate,
					tradeEnity.getSecCode(),
					tradeEnity.getIssueMode(),
					tradeEnity.getInvestClass(),
					tradeEnity.getTradeAttribute() };
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			BeanProcessor beanProcessor;
			while (rs.next()) {
				beanProcessor = new BeanProcessor();
				FifoBalStc balstc = (FifoBalStc) beanProcessor.toBean(rs,
						FifoBalStc.class);
				mainDataList.add(balstc);
			}
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			ZqjxEntityOper zqjxOper = new ZqjxEntityOper(this.port, this.accDate);
			zqjxOper.setDbConn(this.getDbConn());
			zqjxOper.actParams = actParams;
			StringBuffer insertbuff = new StringBuffer();
			PreparedStatement pstmt = null;
			insertbuff.append(" INSERT INTO T_D_AI_FIFOBAL_DETAIL(");
			insertbuff.append(" C_IDEN,C_PORT_CODE,D_TRADE ,C_TD_NO ,C_DT_CODE,");
			insertbuff.append(" N_MOUNT,N_COST ,N_INCOME,N_YZJ,N_PORT_IV,");
			insertbuff.append(" N_MOUNT_BAl,N_COST_BAl,N_INCOME_BAl,N_YZJ_BAl,N_PORT_IV_BAl,N_FACT_RATE,");
			insertbuff.append(" N_ORDER ,");
			insertbuff.append(" C_RElA_CODE,C_SEC_CODE,C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_INVEST_CLS,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF )VALUES");
			insertbuff.append(" (SEQU_D_AI_FIFOBAL_DETAIL.NEXTVAl,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,");
			// 插入一条明细表数据
			insertbuff
					.append(" (SELECT N_ORDER FROM T_S_DVA_ITEM A WHERE A.C_DVA_ITEM_CODE=? ),?,?,?,?,?,?,?,?,?,?,?)");
			pstmt = this.getDbConn().prepareStatement(insertbuff.toString());
			BigDecimal price;
			for (FifoBalStc tmp : mainDataList) {
				pstmt.setString(1, tmp.getC_PORT_CODE());
				pstmt.setDate(2, YssFun.toSqlDate(this.accDate));
				pstmt.setString(3, null);
				pstmt.setString(4, businessElement.getBusinessCode().name());
				// Movement columns other than N_PORT_IV are written as 0, so a later reversal in
				// updateMainAmountbal moves only the change amount of these rows.
				pstmt.setBigDecimal(5, BigDecimal.ZERO);
				pstmt.setBigDecimal(6, BigDecimal.ZERO);
				pstmt.setBigDecimal(7, BigDecimal.ZERO);
				pstmt.setBigDecimal(8, BigDecimal.ZERO);
				//计算估值增值
				price = getprice(this.port, this.accDate,
						tmp.getC_DV_INVEST_CLS(), tmp.getC_SEC_CODE());
				// Per lot the change is round(quantity * today's price - (cost + change balance),
				// 2) - premium balance. Example: 100 units at 101, cost 10000, change 50 and
				// premium 20 give 10100 - 10050 - 20 = 30, and the new change balance is 80.
				BigDecimal Bal = YssD.addD(tmp.getN_COST_BAL(),tmp.getN_PORT_IV_BAL());
				BigDecimal Balcost = YssD.mulD(tmp.getN_MOUNT_BAL(), price);
				BigDecimal GZ = YssD.roundD(YssD.subD(Balcost,Bal), 2);
				GZ = YssD.subD(GZ, tmp.getN_OD_BAL());
				pstmt.setBigDecimal(9, GZ);
				pstmt.setBigDecimal(10,
						YssD.roundD(tmp.getN_MOUNT_BAL(), 2));
				pstmt.setBigDecimal(11,
						YssD.roundD(tmp.getN_COST_BAL(), 2));
				pstmt.setBigDecimal(12,
						YssD.roundD(tmp.getN_INCOME_BAL(), 2));
				pstmt.setBigDecimal(13,
						YssD.roundD(tmp.getN_OD_BAL(), 2));
				BigDecimal GZBal = YssD.roundD(YssD.addD(tmp.getN_PORT_IV_BAL(),GZ),2);
				pstmt.setBigDecimal(14,GZBal);
				FiFactRateBean factRateInfo = zqjxOper
						.queryLastFiFoFactRateByMainData(this.getDbConn(), this.port, tmp.getC_SEC_CODE(), this.accDate, 
								tmp.getC_DV_INVEST_CLS(), tmp.getC_DV_ISSUE_MODE(), tmp.getC_DTA_CODE(),AccountItems.ZQTZ_CB.name(),tmp.getC_TD_NO());

				// The fact rate is the lot's last FIFO rate, else the trade rate of the most
				// recent detail row, else 0.
				BigDecimal factrate = BigDecimal.ZERO;
				if (factRateInfo == null) {
					FifoSubData Subdata = zqjxOper.Getrecentdetaildata(port, accDate, tmp.getC_DV_INVEST_CLS(), tmp.getC_DV_ISSUE_MODE(), tmp.getC_DT_CODE(),tmp.getC_DTA_CODE());
					factrate = (Subdata == null ? BigDecimal.ZERO : Subdata.getN_TRADE_FACT_RATE()) ;
				} else {
					factrate = BigDecimal.valueOf(factRateInfo.getFactRate());
				}
				pstmt.setBigDecimal(15, factrate);
				pstmt.setString(16, businessElement.getBusinessCode().name());
				pstmt.setString(17, tmp.getC_IDEN());
				pstmt.setString(18, tmp.getC_SEC_CODE());
				pstmt.setString(19, tmp.getC_DTA_CODE());
				pstmt.setString(20, tmp.getC_DV_ISSUE_MODE());
				pstmt.setString(21, tmp.getC_DV_INVEST_CLS());
				pstmt.setInt(22, 1);
				pstmt.setString(23,ContextFactory.getContext()
						.getUserCode());
				pstmt.setString(24, YssFun.formatDatetime(new Date()));
				pstmt.setString(25,ContextFactory.getContext()
						.getUserCode());
				pstmt.setString(26, YssFun.formatDatetime(new Date()));
				// Rows are tagged 'Z', the tag deleteDetailData removes.
				pstmt.setString(27, "Z");
				// Detail inserts are batched and run after the loop, while each lot's
				// T_R_FR_FIFOBALSTA update runs at once.
				pstmt.addBatch();				
				StringBuffer stringBuff = new StringBuffer();
				stringBuff
						.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
				stringBuff
						.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=?");
				if (tmp.getN_MOUNT_BAL().compareTo(BigDecimal.ZERO) == 0) {
					stringBuff.append(" ,C.D_SELL_NULL = ");
					stringBuff
							.append(new StringBuilder(" DATE'").append(
									DbFun.sqlDate(this.accDate)).append("'").toString());  
				}
				stringBuff.append(" WHERE C.C_IDEN = ?");			
				pst = this.getDbConn().prepareStatement(stringBuff.toString());
				pst.setBigDecimal(1, YssD.roundD(tmp.getN_MOUNT_BAL(), 2));
				pst.setBigDecimal(2, YssD.roundD(tmp.getN_COST_BAL(), 2));
				pst.setBigDecimal(3, YssD.roundD(tmp.getN_INCOME_BAL(), 2));
				pst.setBigDecimal(4, YssD.roundD(tmp.getN_OD_BAL(), 2));
				pst.setBigDecimal(5, GZBal);
				pst.setString(6, tmp.getC_IDEN());
				pst.executeUpdate();
				DbFun.closeStatementFinal(pst);
			}
			pstmt.executeBatch();
			pstmt.clearBatch();
			DbFun.closeStatementFinal(pstmt);
		} catch (Exception e) {
			throw new DataAccessException("先进先出估增增值明细子数据生成逻辑出现异常："+e.getMessage(), e);
		} finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return mainDataList;
	}

	/**
	 * 获取估值增值价格
	 * 
	 * @param port
	 * @param accDate
	 * @param invest
	 * @param secCode
	 */
	private BigDecimal getprice(String port, Date accDate, String invest,
			String secCode) {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		BigDecimal vaprice = null;
		// Reads N_VA_PRICE for the portfolio, date, class and code with no price-type filter; the
		// last row read wins, and null comes back when there is none or when an exception occurs,
		// after its stack trace is printed.
		try {
			buf.append(" SELECT A.N_VA_PRICE FROM T_D_AI_VAL_PR A WHERE A.C_PORT_CODE=? ");
			buf.append(" AND A.D_VAL_ACCT =? AND A.C_DV_INVEST_CLS =? AND c_val_pr_code = ? ");
			sql = buf.toString();
			pst = this.getDbConn().prepareStatement(sql);
			Object[] paramsList = new Object[] { port, accDate, invest, secCode };
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			while (rs.next()) {
				vaprice = rs.getBigDecimal("N_VA_PRICE");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}
		return vaprice;
	}

    /**
     *先进先出公共删除逻辑
     * @param businesscode
     * @param tzfl
     * @param secCode
     * @throws Exception
     */
    public void xjxcdelete(String businesscode, String tzfl, String secCode) throws Exception{
        // The main table is restored first because updateMainAmountbal reads the very detail rows
        // deleteDetailData removes next; swapping the two would lose the amounts to reverse.
        try{
            //刷新主表数据
            updateMainAmountbal(businesscode, tzfl, secCode);
            //删除先进先出明细表数据
            deleteDetailData(businesscode, tzfl, secCode);
            //涉及到先进先出相关的其他表数据
            ZqjyOper zqjyOper = new ZqjyOper(port, accDate);
            zqjyOper.setDbConn(getDbConn());
            zqjyOper.deleteAllDetailData(businesscode, tzfl, secCode);
        }catch (Exception e){
            // Any failure in the three steps is rethrown as DataAccessException with the cause
            // attached.
            throw new DataAccessException("先进先出公共处理删除逻辑异常："+e.getMessage(), e);
        }
    }

    /**
     * 删除当日该证券、投资分类下、业务项顺序不小于指定业务的先进先出明细数据（C_DATA_IDF='Z'）
     *
     * @param businesscode 业务代码
     * @param tzfl 投资分类
     * @param secCode 证券代码
     */
    public void deleteDetailData(String businesscode, String tzfl, String secCode) throws SQLException {
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        String sql = "";
        try {
            buf.append(" DELETE FROM T_D_AI_FIFOBAL_DETAIL A ");
            buf.append(" WHERE A.D_TRADE = ? and A.C_PORT_CODE = ? AND A.C_SEC_CODE = ?");
            buf.append(" AND A.C_DATA_IDF ='Z'");
            // The business code is turned into its N_ORDER from T_S_DVA_ITEM, so rows of every
            // item ordered at or after it are removed for accDate as well.
            buf.append(" and a.N_ORDER >= (SELECT N_ORDER FROM T_S_DVA_ITEM b WHERE b.C_DVA_ITEM_CODE= ? ) AND A.C_DV_INVEST_CLS= ?");
            sql = buf.toString();
            pst = this.getDbConn().prepareStatement(sql);
            Object[] paramsList = new Object[]{this.accDate, this.port, secCode, businesscode, tzfl};
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException e) {
            // Errors are logged and rethrown, so the caller stops instead of continuing.
            logger.log("先进先出明细数据删除失败", e);
            throw e;
        } finally {
            StringUtil.clearStringBuffer(buf);
            DbFun.closeStatementFinal(pst);
        }

    }

    /**
     * 计算数提前反涨的主表数据
     * @param businesscode
     */
    public void updateMainAmountbal(String businesscode, String tzfl, String secCode) {
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        String sql = "";
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        try {
            List<FifoSubData> sublist = new ArrayList<>();
            buf.append(" SELECT C_IDEN,C_PORT_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT,N_COST, ");
            buf.append(" N_INCOME, N_YZJ,N_PORT_IV, N_MOUNT_BAl, N_COST_BAl, N_INCOME_BAl, N_YZJ_BAl, N_PORT_IV_BAl,C_DATA_IDF,N_TRADE_FACT_RATE,");
            buf.append(" N_FACT_RATE, N_ORDER,C_RElA_CODE,C_SEC_CODE, C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS");
            buf.append(" FROM T_D_AI_FIFOBAL_DETAIL A ");
            // The first branch takes rows on the accounting date whose N_ORDER is at or
            // after the business item; the second takes every row after that date whatever its
            // order, so no row matches both branches.
            buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE=? and a.N_ORDER >=(SELECT N_ORDER FROM T_S_DVA_ITEM b WHERE b.C_DVA_ITEM_CODE= ?) AND A.C_DV_INVEST_CLS= ? AND C_SEC_CODE = ?");
            buf.append(" UNION ALL");
            buf.append(" SELECT C_IDEN,C_PORT_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT,N_COST, ");
            buf.append(" N_INCOME, N_YZJ,N_PORT_IV, N_MOUNT_BAl, N_COST_BAl, N_INCOME_BAl, N_YZJ_BAl, N_PORT_IV_BAl,C_DATA_IDF,N_TRADE_FACT_RATE,");
            buf.append(" N_FACT_RATE, N_ORDER,C_RElA_CODE,C_SEC_CODE, C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS");
            buf.append(" FROM T_D_AI_FIFOBAL_DETAIL B ");
            buf.append(" WHERE B.C_PORT_CODE = ? AND B.D_TRADE > ? AND B.C_SEC_CODE = ? AND B.C_DV_INVEST_CLS= ?");
            sql = buf.toString();
            pst = this.getDbConn().prepareStatement(sql);
            Object[] paramsList = new Object[]{this.port, this.accDate, businesscode, tzfl, secCode, this.port, this.accDate, secCode, tzfl};
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            while (rs.next()) {
                BeanProcessor beanProcessor = new BeanProcessor();
                FifoSubData subdata = beanProcessor.toBean(rs, FifoSubData.class);
                sublist.add(subdata);
            }
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buf);
            for (FifoSubData detaildata : sublist) {
                // 更新fifo主表数据
                StringBuffer strbuff = new StringBuffer();
                StringBuffer uptbuff = new StringBuffer();
                strbuff.append(" select C_IDEN,C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL, ");
                strbuff.append(" N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,N_TRADE_FACT_RATE,D_SELL_NULL,C_DATA_IDF,C_DV_ISSUE_MODE, ");
                strbuff.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV");
                strbuff.append(" from T_R_FR_FIFOBALSTA where c_port_code = ? and C_IDEN = ? ");
                sql = strbuff.toString();
                pst = this.getDbConn().prepareStatement(sql);
                // C_RElA_CODE links a detail row to its lot's C_IDEN in T_R_FR_FIFOBALSTA.
                Object[] paramsList1 = new Object[]{this.port, detaildata.getC_RElA_CODE()};
                QueryRunner.setPreStatementParams(pst, paramsList1);
                rs = pst.executeQuery();
                while (rs.next()) {
                    // Each detail type is undone on its lot. SELL and DF movements are added back.
                    // RCJT_ZQLX and ZCGZ_ZQKC take off quantity, cost, income and change but add
                    // premium. DJPX_FHPX adds quantity and takes off income. HBFX takes off
                    // quantity and cost and adds premium. Other types rewrite the lot unchanged.
                    // Example: ZCGZ_ZQKC with N_PORT_IV 30 takes a change balance of 80 back to
                    // 50.
                    BigDecimal Amountbal = BigDecimal.valueOf(rs.getDouble("N_MOUNT_BAL"));
                    BigDecimal Costbal = BigDecimal.valueOf(rs.getDouble("N_COST_BAL"));
                    BigDecimal Lxbal = BigDecimal.valueOf(rs.getDouble("N_INCOME_BAL"));
                    BigDecimal Yzjbal = BigDecimal.valueOf(rs.getDouble("N_OD_BAL"));
                    BigDecimal Gzbal = BigDecimal.valueOf(rs.getDouble("N_PORT_IV_BAL"));
                    //把要更新的数据 计算出来
                    if (detaildata.getC_DT_CODE().equals("ZQJY_SELL") || detaildata.getC_DT_CODE().equals("ZQJY_DF")) {
                        Amountbal = YssD.addD(Amountbal, detaildata.getN_MOUNT());
                        Costbal = YssD.addD(Costbal, detaildata.getN_COST());
                        Lxbal = YssD.addD(Lxbal, detaildata.getN_INCOME());
                        Yzjbal = YssD.addD(Yzjbal, detaildata.getN_YZJ());
                        Gzbal = YssD.addD(Gzbal, detaildata.getN_PORT_IV());

                    }
                    if (detaildata.getC_DT_CODE().equals("RCJT_ZQLX") || detaildata.getC_DT_CODE().equals("ZCGZ_ZQKC")) {
                        Amountbal = YssD.subD(Amountbal, detaildata.getN_MOUNT());
                        Costbal = YssD.subD(Costbal, detaildata.getN_COST());
                        Lxbal = YssD.subD(Lxbal, detaildata.getN_INCOME());
                        Yzjbal = YssD.addD(Yzjbal, detaildata.getN_YZJ());
                        Gzbal = YssD.subD(Gzbal, detaildata.getN_PORT_IV());
                    }
                    if (detaildata.getC_DT_CODE().equals("DJPX_FHPX")) {
                        Amountbal = YssD.addD(Amountbal, detaildata.getN_MOUNT());
                        Lxbal = YssD.subD(Lxbal, detaildata.getN_INCOME());
                    }
                    if (detaildata.getC_DT_CODE().equals("ZQJY_HBFX")) {
                        Amountbal = YssD.subD(Amountbal, detaildata.getN_MOUNT());
                        Costbal = YssD.subD(Costbal, detaildata.getN_COST());
                        Yzjbal = YssD.addD(Yzjbal, detaildata.getN_YZJ());
                    }
                    //把计算好的数值 更新回去
                    uptbuff.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
                    uptbuff.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=?");
                    uptbuff.append(" WHERE C.C_IDEN = ? ");
                     // One update batch per detail row, executed right after its lot has been
                     // read.
                     pstmt = getDbConn().prepareStatement(uptbuff.toString());
                    pstmt.setBigDecimal(1, Amountbal);
                    pstmt.setBigDecimal(2, Costbal);
                    pstmt.setBigDecimal(3, Lxbal);
                    pstmt.setBigDecimal(4, Yzjbal);
                    pstmt.setBigDecimal(5, Gzbal);
                    pstmt.setString(6, rs.getString("C_IDEN"));
                    pstmt.addBatch();
                }
                if (pstmt!=null){
                    pstmt.executeBatch();
                    pstmt.clearBatch();
                }
                StringUtil.clearStringBuffer(strbuff);
                StringUtil.clearStringBuffer(uptbuff);
            }
        } catch (SQLException e) {
            // SQL errors are rethrown, so xjxcdelete stops before deleting the detail rows.
            throw new DataAccessException("先进先出主表数据回滚异常：" + e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            DbFun.closeStatementFinal(pstmt);
        }
    }

    public GzzzTradeEntity xjxcStats(GzzzTradeEntity gzzzTrade, String businessCode) {
        ResultSet rs = null;
        PreparedStatement pst = null;
        String sql = "";
        try {
            StringBuffer buf = new StringBuffer();
            // Sums N_PORT_IV of the day's detail rows for the entity's key and business code and
            // puts that sum into both amounts; with no rows SUM is null and the entity keeps its
            // previous amounts.
            buf.append("select SUM(N_PORT_IV) AS N_COST from T_D_AI_FIFOBAL_DETAIL where c_port_code = ? and D_TRADE = ? and ");
            buf.append(" C_DV_INVEST_CLS=? and C_DTA_CODE= ? and C_DV_ISSUE_MODE=? and c_dt_code=?  and c_sec_code=?");
            sql = buf.toString();
            pst = this.getDbConn().prepareStatement(sql);
            Object[] paramsList = new Object[]{this.port, this.accDate ,gzzzTrade.getInvestClass(),
                    gzzzTrade.getTradeAttribute(), gzzzTrade.getIssueMode(), businessCode, gzzzTrade.getSecCode()};
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (rs.getBigDecimal("N_COST") == null){
                    continue;
                }
                gzzzTrade.setOrigMoney(rs.getBigDecimal("N_COST").doubleValue());
                gzzzTrade.setPortMoney(rs.getBigDecimal("N_COST").doubleValue());
            }
        } catch (Exception e) {
            throw new DataAccessException("先进先出估增明细数据凭证生成分录汇总对应字段的值异常："+e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return gzzzTrade;
    }
}
