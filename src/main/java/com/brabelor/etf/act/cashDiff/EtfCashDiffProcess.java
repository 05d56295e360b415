/*
 * Computes an ETF's cash difference for one portfolio and accounting date and writes it through
 * EtfCashDiffDAO. The unit cash difference is unit net value times the minimum creation/redemption
 * unit minus the basket market value. cashDiffOper deletes the day's after-confirm record and
 * inserts what calcCashDiff returns. calcCashDiffBeforeTa may first regenerate valuation vouchers
 * and returns a before-confirm record without saving it. calcAndInsertCashDiffHj handles gold ETFs
 * and saves HJ39, HJ49 and aggregate records. setDbConn must run before any of these, because the
 * DAO only gets its connection there, and voucher numbers are carried forward in the inherited
 * maxVoucherNum.
 */
package com.brabelor.etf.act.cashDiff;

import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.gzzz.CashAndFeeGzzzTradeEntityOper;
import com.brabelor.dayf.act.businessOper.oper.gzzz.SecGzzzTradeEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.act.pojo.EtfCashDifferencePojo;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.skep.SkepDAO;
import com.brabelor.etf.act.skep.SkepValueDAO;
import com.brabelor.etf.act.skep.SkepValueProcess;
import com.brabelor.etf.act.ta.EtfTaLogic;
import com.brabelor.etf.act.ta.EtfTaSellProcess;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.util.YssD;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description: 现金差额计算</p>
 */
public class EtfCashDiffProcess extends AbEntityOper {

  /**
   * Built in the constructor without a connection; setDbConn gives it the same connection as this
   * operation, so its deletes and inserts share that connection with the voucher work.
   */
  private EtfCashDiffDAO cashDiffDAO = null;

  /**
   * Returns the inherited maxVoucherNum, which createDayZqtzGybd updates after its last generator
   * runs.
   */
  public int getVoucherNum() {
    return maxVoucherNum;
  }

  /**
   * Sets the starting voucher number that the next createDayZqtzGybd call passes to its first
   * generator.
   */
  public void setVoucherNum(int voucherNum) {
    maxVoucherNum = voucherNum;
  }

  /**
   * @param port     资产代码
   * @param accDate  日期
   */
  public EtfCashDiffProcess(String port, Date accDate) {
    super(port, accDate);
    cashDiffDAO = new EtfCashDiffDAO();
  }

  /**
   * @param dbConn 数据库连接
   */
  @Override
  public void setDbConn(Connection dbConn) {
    super.setDbConn(dbConn);
    // Without this call the DAO would have no connection, and every delete or insert in this class
    // would fail.
    cashDiffDAO.setDbConn(dbConn);
  }

  /**
   * @return EtfCashDiffDAO
   */
  public EtfCashDiffDAO getCashDiffDAO() {
    return cashDiffDAO;
  }

  /**
   * 处理现金差额, 删除并插入现金差额数据
   */
  public void cashDiffOper() throws Exception {
    // The ETF setting is loaded here only for its trade code; calcCashDiff loads it again on its
    // own.
    EtfParamDAO paramDAO = new EtfParamDAO();
    paramDAO.setDetailLog(detailLog);
    paramDAO.setDbConn(getDbConn());
    Etf etfSetting = paramDAO.queryEtfSetting(port, accDate);
    if (etfSetting == null) {
      return;
    }
    String tradeCode = etfSetting.getC_TRADE_CODE();

    // 删除现金差额数据
    cashDiffDAO.delete(tradeCode, accDate, TradeMarksConsts.XJCE_AFTER_CONFIRM);

    // The delete runs before the calculation. If calcCashDiff returns null because the setting or
    // basket value is missing, the day's after-confirm record stays deleted and nothing replaces
    // it.
    EtfCashDifferencePojo cashDiffPojo = calcCashDiff();

    // 计算结果不为空时插入数据
    if (cashDiffPojo != null) {
      cashDiffDAO.insert(cashDiffPojo);
    }
  }

  /**
   * 计算现金差额, 不删除也不插入
   *
   * @return EtfCashDifferencePojo
   */
  public EtfCashDifferencePojo calcCashDiff() throws Exception {
    EtfCashDifferencePojo cashDiffPojo = null;
    EtfParamDAO paramDAO = new EtfParamDAO();
    paramDAO.setDetailLog(detailLog);
    paramDAO.setDbConn(getDbConn());

    // 获取 Etf 信息
    Etf etfSetting = paramDAO.queryEtfSetting(port, accDate);
    if (etfSetting == null) {
      return null;
    }

    // 获取篮子市值
    SkepValueDAO skepValueDAO = new SkepValueDAO(getDbConn());
    // The queried basket map only decides whether to go on; the market value actually used comes
    // from calcSkepValue further down.
    HashMap<String, SkepValuePojo> skepValue = skepValueDAO.queryStockBasketValue(etfSetting.getC_TRADE_CODE(), accDate);

    if (skepValue == null || skepValue.isEmpty()) {
      return null;
    }

    cashDiffPojo = new EtfCashDifferencePojo();
    String tradeCode = etfSetting.getC_TRADE_CODE();
    double baseAmount = etfSetting.getN_BASE_AMOUNT().doubleValue();                                          // 最小申赎单位
    double assetValue = 0;
    double assetShare = 0;
    double unitNetValue = 0;
    assetValue = AdmTempAssetStats.getTotalItemValue(getDbConn(), port, accDate, AssetItemsConsts.TOTAL, AssetItemsConsts.ZCJZ);
    assetShare = AdmTempAssetStats.getTotalItemValue(getDbConn(), port, accDate, AssetItemsConsts.TOTAL, AccountItems.SSZB.name());
    // A zero share count is replaced by 1, so the unit net value then equals total net value. For
    // example, 1,000,000 over 0 shares gives 1,000,000 instead of a division by zero.
    // calcCashDiffBeforeTa sets 0 in this case instead.
    unitNetValue = YssD.div(assetValue, assetShare == 0 ? 1 : assetShare);

    // RQFII 类型单位净值保留两位小数
    if (VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE())) {
      unitNetValue = YssD.round(unitNetValue, 2);
    }

    SkepValueProcess skepValueProcess = new SkepValueProcess();
    skepValueProcess.setDbConn(getDbConn());
    skepValueProcess.setDetailLog(detailLog);
    // A fresh parameter object is built locally, with vchTpl before initActParams, and passed to
    // calcSkepValue instead of the inherited actParams field.
    AdmPortActParams actParams = new AdmPortActParams(port, accDate);
    actParams.setDbConn(getDbConn());
    actParams.vchTpl();
    actParams.initActParams();
    // 获取篮子市值
    double skepMV = skepValueProcess.calcSkepValue(etfSetting, accDate, actParams);
    cashDiffPojo.setOrgMV(YssD.round(skepMV, 2));

    // 使用计算出的单位净值计算单位现金差额
    double unitCashDiff = YssD.sub(YssD.mul(unitNetValue, baseAmount), skepMV);
    unitCashDiff = YssD.round(unitCashDiff, 2);
    // The first setPart stamps date, trade code, portfolio currency and type mark. The second
    // fills share, net value, base amount, the two net-value fields and the unit cash difference.
    cashDiffDAO.setPart(cashDiffPojo, accDate, tradeCode, ActUtil.getPortCury(port), TradeMarksConsts.XJCE_AFTER_CONFIRM);
    cashDiffDAO.setPart(cashDiffPojo, assetShare, assetValue, baseAmount, unitNetValue, unitNetValue,
        unitCashDiff);
    return cashDiffPojo;
  }


  /**
   * 删除,插入现金差额
   *
   * @param cashDiffPojo 现金差额对象
   * @throws SQLException
   */
  public void deleteAndInsert(EtfCashDifferencePojo cashDiffPojo) throws SQLException {
    // The delete key is the pojo's trade code and type plus this object's accDate, so the type
    // must be set before each call; calcAndInsertCashDiffHj reuses one pojo and changes its type
    // between calls.
    cashDiffDAO.delete(cashDiffPojo.getTradeCode(), accDate, cashDiffPojo.getType());
    cashDiffDAO.insert(cashDiffPojo);
  }


  /**
   * TA 确认前计算现金差额
   *
   * @return EtfCashDifferencePojo
   */
  public EtfCashDifferencePojo calcCashDiffBeforeTa() throws Exception {

    // Unlike calcCashDiff, this neither checks the basket query nor saves anything; the caller
    // decides whether to persist the result.
    EtfCashDifferencePojo cashDiffPojo = null;
    EtfParamDAO paramDAO = new EtfParamDAO();
    paramDAO.setDetailLog(detailLog);
    paramDAO.setDbConn(getDbConn());

    // 获取 Etf 信息
    Etf etfSetting = paramDAO.queryEtfSetting(port, accDate);
    if (etfSetting == null) {
      return null;
    }

    cashDiffPojo = new EtfCashDifferencePojo();
    String tradeCode = etfSetting.getC_TRADE_CODE();
    double baseAmount = etfSetting.getN_BASE_AMOUNT().doubleValue();   // 最小申赎单位
    double assetValue = 0;
    double assetShare = 0;
    double unitNetValue = 0;
    double totalWsx = 0;
    double unitCashDiff = 0;
    if (!VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE()))
    {
      // For non-RQFII ETFs, the day's valuation vouchers are deleted and rebuilt before the
      // unrealized balances are summed, so those balances reflect current valuation without
      // doubling the vouchers.
      deleteDayZqtzGybd();//先删除估值凭证数据
      createDayZqtzGybd();//重新生成估值凭证
    }

    EtfTaLogic logicHandler = new EtfTaLogic();
    logicHandler.setDbConn(getDbConn());
    // 统计未实现相关科目余额
    String[] s = new String[]{AccountItems.SYPZJ_WSX.name(),
        AccountItems.BNLR_WSX.name(), AccountItems.LRFP_WFP_WSX.name(), AccountItems.GYBD.name(),
        AccountItems.ZBGJ.name(), AccountItems.GYBD_KTTD.name()};
    // The null checks on the inherited actParams mean that, without a parameter object, the list
    // keeps all six items including GYBD_KTTD.
    if(actParams!=null&&actParams.actSummaryParams!=null&&actParams.actSummaryParams.get("AO_TA_XS_ETFKTTDGZSYPZJ")!=null&&VocabularyConsts.JIA.equals(actParams.actSummaryParams.get("AO_TA_XS_ETFKTTDGZSYPZJ")))//参数 AO_TA_XS_ETFKTTDGZSYPZJ 为 JIA 时不统计 GYBD_KTTD
    {
      s = new String[]{AccountItems.SYPZJ_WSX.name(),
          AccountItems.BNLR_WSX.name(), AccountItems.LRFP_WFP_WSX.name(), AccountItems.GYBD.name(),
          AccountItems.ZBGJ.name()};
    }
    // This sum is only stored on the pojo as totalWsx; it does not enter the unit cash difference.
    double totalWsx2 = logicHandler
        .statsTotalWsx(port, accDate, s);

    totalWsx = totalWsx2;
    cashDiffPojo.setTotalWsx(totalWsx);

    // Net value and share count come from statsAssetNetValue and AssetStatsService, which are
    // different sources from those calcCashDiff reads.
    assetValue = AdmTempAssetStats.statsAssetNetValue(getDbConn(), port, accDate);
    AssetStatsService assetStatService = new AssetStatsService();
    assetStatService.setDbConn(getDbConn());

    assetShare = assetStatService.assetShare(port, accDate);

    // 基本市值
    SkepValueProcess skepValueProcess = new SkepValueProcess();
    skepValueProcess.setDbConn(getDbConn());
    skepValueProcess.setDetailLog(detailLog);
    double skepMV = skepValueProcess.calcSkepValue(etfSetting, accDate, actParams);

    if (assetShare == 0) {
      // With zero shares the net value is 0, so the formula would give minus the basket value
      // rounded to two places.
      unitNetValue = 0;
    } else {
      unitNetValue = YssD.div(assetValue, assetShare);
    }

    cashDiffPojo.setOrgMV(YssD.round(skepMV, 2));
    // RQFII rounding happens before the multiplication, so the two-decimal net value is what gets
    // multiplied by the base amount.
    if (VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE())) {
      unitNetValue = YssD.round(unitNetValue, 2);
    }
    unitCashDiff = YssD.round(YssD.sub(YssD.mul(unitNetValue, baseAmount), skepMV), 2);//单位现金差额=单位净值*最小申赎单位-基本市值
    SkepDAO skepDAO =new SkepDAO();
    skepDAO.setDbConn(getDbConn());
    // This holiday flag only matters for the ETF_4 / HKCG check below.
    boolean flag= skepDAO.checkStockDateIsHoliday(tradeCode, accDate);
    // ETF_4 类型且市场为 HKCG 时, 节假日现金差额为0
    if(etfSetting.getC_ETF_TYPE().equals("ETF_4")&&etfSetting.getC_MKT_CODE().equals("HKCG")&& flag)
    {
      // Both overrides replace the computed value after the formula; the zero-basket check below
      // applies to every ETF type.
      unitCashDiff=0;
    }
    if(skepMV==0)//基本市值为0时不计算现金差额
    {
      unitCashDiff=0;
    }
    // The type is XJCE_BEFORE_CONFIRM, the same mark calcAndInsertCashDiffHj uses for its
    // aggregate gold record.
    cashDiffDAO.setPart(cashDiffPojo, accDate, tradeCode, ActUtil.getPortCury(port), TradeMarksConsts.XJCE_BEFORE_CONFIRM);
    cashDiffDAO.setPart(cashDiffPojo, assetShare, assetValue, baseAmount, unitNetValue,
        unitNetValue, unitCashDiff);

    return cashDiffPojo;
  }

  /**
   * 生成债券、现金、费用估值凭证及 ETF 赎回凭证, 返回最新凭证号
   */
  public int createDayZqtzGybd() throws Exception {

    // The generators run in a chain: securities, cash, fee, then ETF redemption. Each takes the
    // previous voucher number and returns the next, so their order sets the numbering.
    SecGzzzTradeEntityOper secGzzzOper = new SecGzzzTradeEntityOper(port, accDate);
    secGzzzOper.setDetailLog(detailLog);
    Business secBusiness = new Business();
    secBusiness.setAccountType(AccountTypes.ZCGZ_ZQ);
    secBusiness.setBusinessCode(BusinessCodes.ZCGZ_ZQKC);
    secGzzzOper.setDbConn(this.getDbConn());
    secGzzzOper.actParams = actParams;
    // initVariable binds the account type and business code that the following generator call
    // works under.
    secGzzzOper.initVariable(secBusiness, null);
    int voucherNum = secGzzzOper.secGzzzOper(maxVoucherNum);

    CashAndFeeGzzzTradeEntityOper cashAndFeeGzzzOper = new CashAndFeeGzzzTradeEntityOper(port,
        accDate);
    cashAndFeeGzzzOper.setDbConn(this.getDbConn());
    cashAndFeeGzzzOper.actParams = actParams;
    Business cashBusiness = new Business();
    cashBusiness.setAccountType(AccountTypes.ZCGZ_XJ);
    cashBusiness.setBusinessCode(BusinessCodes.ZCGZ_XJKC);
    cashAndFeeGzzzOper.initVariable(cashBusiness, null);
    voucherNum = cashAndFeeGzzzOper.cashGzzzOper(voucherNum);

    Business feeBusiness = new Business();
    feeBusiness.setAccountType(AccountTypes.ZCGZ_YY);
    feeBusiness.setBusinessCode(BusinessCodes.ZCGZ_YYFY);
    // The same cash-and-fee object is re-initialized with the fee business before feeGzzzOper, so
    // fee vouchers use the fee codes rather than the cash codes.
    cashAndFeeGzzzOper.initVariable(feeBusiness, null);
    voucherNum = cashAndFeeGzzzOper.feeGzzzOper(voucherNum);

    Business kttdkIVBusiness = new Business();
    kttdkIVBusiness.setAccountType(AccountTypes.ETFXS);
    kttdkIVBusiness.setBusinessCode(BusinessCodes.ETFXS_XS);
    EtfTaSellProcess etfSellProcess = new EtfTaSellProcess(port, accDate);
    etfSellProcess.setDetailLog(detailLog);
    etfSellProcess.setDbConn(this.getDbConn());
    etfSellProcess.actParams = actParams;
    // The redemption process takes the business element and actParams directly, and its ETF
    // setting is loaded again here.
    etfSellProcess.businessElement = kttdkIVBusiness;
    EtfParamDAO paramDAO = new EtfParamDAO();
    paramDAO.setDetailLog(detailLog);
    paramDAO.setDbConn(getDbConn());
    // 获取 Etf 信息
    Etf etfSetting = paramDAO.queryEtfSetting(port, accDate);
    etfSellProcess.setEtfSetting(etfSetting);
    voucherNum = etfSellProcess.rtnMoneyIVVoucherProcess(voucherNum);

    // Storing the last number lets a later voucher run continue after the ones produced here.
    setVoucherNum(voucherNum);
    return voucherNum;
  }

  /**
   * 删除当日债券估值、现金估值、费用估值凭证数据
   */
  public void deleteDayZqtzGybd() throws SQLException {

    // Only the three business codes set by the securities, cash and fee generators are removed for
    // this portfolio and date; the redemption code ETFXS_XS is not in the list.
    String sql = " DELETE FROM R_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_CHK_ACC = ? AND C_DT_CODE IN ('ZCGZ_ZQKC','ZCGZ_XJKC','ZCGZ_YYFY')";
    Object[] params = new Object[]{port, accDate};
    QueryRunner.update(getDbConn(), sql, params);
  }


  /**
   * 计算并插入黄金 ETF 的 HJ39、HJ49 及汇总现金差额
   *
   * @return 现金差额对象
   * @throws Exception
   */
  public EtfCashDifferencePojo calcAndInsertCashDiffHj()
      throws Exception {
    EtfCashDifferencePojo cashDiffPojo = null;
    EtfParamDAO paramDAO = new EtfParamDAO();
    paramDAO.setDetailLog(detailLog);
    paramDAO.setDbConn(getDbConn());

    // 获取 Etf 信息
    Etf etfSetting = paramDAO.queryEtfSetting(port, accDate);
    if (etfSetting == null) {
      return null;
    }

    cashDiffPojo = new EtfCashDifferencePojo();
    String tradeCode = etfSetting.getC_TRADE_CODE();
    double baseAmount = etfSetting.getN_BASE_AMOUNT().doubleValue();
    // 最小申赎单位
    double assetValue = 0;
    double assetShare = 0;
    double unitNetValue = 0;
    double unitCashDiffHJ39 = 0;
    double unitCashDiffHJ49 = 0;
    double totalWsx = 0;

    // Gold ETFs always regenerate vouchers, with no RQFII exception, and the six-item balance list
    // below is used without the parameter check.
    deleteDayZqtzGybd();
    createDayZqtzGybd();

    EtfTaLogic logicHandler = new EtfTaLogic();
    logicHandler.setDbConn(getDbConn());
    // 统计未实现相关科目余额
    String[] s = new String[]{AccountItems.SYPZJ_WSX.name(),
        AccountItems.BNLR_WSX.name(), AccountItems.LRFP_WFP_WSX.name(), AccountItems.GYBD.name(),
        AccountItems.ZBGJ.name(), AccountItems.GYBD_KTTD.name()};
    double totalWsx2 = logicHandler
        .statsTotalWsx(port, accDate, s);
    totalWsx = totalWsx2;
    cashDiffPojo.setTotalWsx(totalWsx);

    assetValue = AdmTempAssetStats.statsAssetNetValue(getDbConn(), port, accDate);
    AssetStatsService assetStatService = new AssetStatsService();
    assetStatService.setDbConn(getDbConn());

    assetShare = assetStatService.assetShare(port, accDate);

    if (assetShare == 0) {
      unitNetValue = 0;
    } else {
      unitNetValue = YssD.div(assetValue, assetShare);
    }

    // 篮子市值
    SkepValueProcess skepValueProcess = new SkepValueProcess();
    skepValueProcess.setDetailLog(detailLog);
    skepValueProcess.setDbConn(getDbConn());
    // The map is read under three keys: skepMV for the overall basket value, and skepMV39 and
    // skepMV49 for the two basket variants.
    HashMap<String, Double> skepValueMap = skepValueProcess.calcSkepValueHjEtf(etfSetting, accDate);

    // The method returns when either the HJ39 or the HJ49 value is missing, because both are
    // unboxed further down.
    if (skepValueMap.get("skepMV39") == null || skepValueMap.get("skepMV49") == null) {
      return null;
    }
    //HJ39
    //单位现金差额=(单位净值*最小申赎单位-篮子市值)/N_COUPONS_WEIGHT
    unitCashDiffHJ39 = YssD.div(
        YssD.sub(
            YssD.round(YssD
                    .mul(unitNetValue, baseAmount)
                , 12),
            ((Double) skepValueMap.get("skepMV39")).doubleValue()),
        Double.parseDouble(etfSetting.getN_COUPONS_WEIGHT()));
    // Example: net value 2.5 times base amount 300,000 gives 750,000. Minus a skepMV39 of 749,000
    // leaves 1,000, and a coupon weight of "2" gives 500.00. The weight is a string, so a
    // non-numeric value throws NumberFormatException.
    unitCashDiffHJ39 = YssD.round(unitCashDiffHJ39, 2);

    // The overall basket value is stored as is, without the two-decimal rounding the other methods
    // apply, and it stays on the pojo for all three records.
    cashDiffPojo.setOrgMV(skepValueMap.get("skepMV").doubleValue());
    cashDiffDAO.setPart(cashDiffPojo, accDate, tradeCode, ActUtil.getPortCury(port), TradeMarksConsts.XJCE_HJ39_BEFORE_CONFIRM);
    cashDiffDAO.setPart(cashDiffPojo, assetShare, assetValue, baseAmount, unitNetValue,
        unitNetValue, unitCashDiffHJ39);  //插入差额数据
    // The HJ39 record must be saved now, because the following setPart calls overwrite the same
    // pojo for HJ49.
    deleteAndInsert(cashDiffPojo);
    //HJ49
    //单位现金差额=(单位净值*最小申赎单位-篮子市值)/N_COUPONS_WEIGHT
    cashDiffPojo.setTotalWsx(totalWsx);
    unitCashDiffHJ49 = YssD.div(
        YssD.sub(
            YssD.round(YssD
                    .mul(unitNetValue, baseAmount)
                , 12),
            ((Double) skepValueMap.get("skepMV49")).doubleValue()),
        Double.parseDouble(etfSetting.getN_COUPONS_WEIGHT()));
    unitCashDiffHJ49 = YssD.round(unitCashDiffHJ49, 2);
    cashDiffDAO.setPart(cashDiffPojo, accDate, tradeCode, ActUtil.getPortCury(port), TradeMarksConsts.XJCE_HJ49_BEFORE_CONFIRM);
    cashDiffDAO.setPart(cashDiffPojo, assetShare, assetValue, baseAmount, unitNetValue,
        unitNetValue, unitCashDiffHJ49);
    deleteAndInsert(cashDiffPojo);
    //按篮子中 Au9999 SGEX 成份汇总现金差额, 计算方式由参数 AO_TA_XS_HJETFXJCEJSFS 决定
    double unitCashDiff = 0;
    cashDiffPojo.setTotalWsx(totalWsx);
    SkepDAO skepDao = new SkepDAO(getDbConn());
    Map<String, EtfComponentStockPojo> componentStockMap = skepDao.queryHJConstituentStock(tradeCode, accDate);
    // Returning here leaves the HJ39 and HJ49 records saved and the regenerated valuation vouchers
    // in place, since the cleanup at the end is skipped.
    if (componentStockMap == null) {
      ETFLogUtils.addCodeErrorLog("基金代码：" + tradeCode + " ，日期为：" + accDate + "缺失篮子数据，请检查当日篮子数据是否导入！！！", detailLog);
      return null;
    }
    // Only components coded Au9999 SGEX contribute; if none is present the aggregate stays 0.
    for (EtfComponentStockPojo constituteStock : componentStockMap.values()) {
      if (constituteStock.getSecCode().equals("Au9999 SGEX")) {
        // When the parameter equals ETF_HJ_XJCE_BL, the aggregate is overwritten with the
        // unweighted HJ49 difference rounded to two places. Otherwise each matching component adds
        // secAmount/1000 times the HJ49 unit value; for example, 3,000 times 12.34 over 1,000 adds
        // 37.02.
        if(actParams.actSummaryParams.get("AO_TA_XS_HJETFXJCEJSFS")!=null&&actParams.actSummaryParams.get("AO_TA_XS_HJETFXJCEJSFS").equals(VocabularyConsts.ETF_HJ_XJCE_BL))
        {
          unitCashDiff = YssD.round(YssD.sub(
                  YssD.round(YssD
                          .mul(unitNetValue, baseAmount)
                      , 12),
                  ((Double) skepValueMap.get("skepMV49")).doubleValue()), 2);
        }
        else {
          unitCashDiff = YssD.add(YssD.mul(YssD.div(constituteStock.getSecAmount(), 1000.0), unitCashDiffHJ49), unitCashDiff);//统计现金差额
        }
      }
    }
    // The aggregate is saved under XJCE_BEFORE_CONFIRM, so it replaces any record
    // calcCashDiffBeforeTa results saved for the same trade code and date.
    cashDiffDAO.setPart(cashDiffPojo, accDate, tradeCode, ActUtil.getPortCury(port), TradeMarksConsts.XJCE_BEFORE_CONFIRM);
    cashDiffDAO.setPart(cashDiffPojo, assetShare, assetValue, baseAmount, unitNetValue,
        unitNetValue, unitCashDiff);
    deleteAndInsert(cashDiffPojo);
    // This removes the securities, cash and fee valuation vouchers built at the start; redemption
    // vouchers are not among the deleted codes.
    deleteDayZqtzGybd();
    return cashDiffPojo;
  }


}
