package com.brabelor.dayf.act.valuePara.mp;
import com.brabelor.data.ac.newlock.pojo.NewLock;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdmValueMP extends BaseAct {
    private List<ValPlan> valPlans = new ArrayList<ValPlan>();
    /**
     * 存放所有未上市的交易数据缓存 key是证券代码+投资品种+发行方式 加起来的字符串
     * 一个key对应一个集合，一个证券可能会有一个以上的交易明细
     */
    private HashMap<String, List<NewLock>> nlDataMap = null;

    private String suspension = "";
    public MarketPricePojo temppojo = null;
    private void calculateNslValueMP(List<MarketPricePojo> nslMpPojos,
                                     String port, Date accDate,
                                     HashMap<String, List<NewLock>> nlDataMap,
                                     HashMap<String, ValPlan> nslValMethods, // 特殊未上市证券估值方法
                                     boolean isEtfPort // ETF使用
    ) throws Exception {
        SecMkt secMkt = null;
        for (MarketPricePojo nslMpPojo : nslMpPojos) {
            ValPlan matchedValPlan = this.getMatchedValPlan(nslMpPojo, nslValMethods); // 寻找匹配的估值方法

            // Pojos without a price date are skipped and keep their current price and suspension.
            if (nslMpPojo.getMpDate() == null) {
                continue;
            }
            // 按估值价格类型取行情日的行情
            secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(), nslMpPojo.getSecCode(), nslMpPojo.
                    getMpDate(), accDate, nslMpPojo.getMpSrc(), port,
                    nslMpPojo.getIssueMode(), nslMpPojo.getC_HQZT_CODE(), isEtfPort, nslMpPojo.getInvestClass());
            this.setSecMktToMarketPrice(secMkt, nslMpPojo, accDate);
            double valueMp = getMPOnValuePriceType(secMkt, nslMpPojo.getMpType(), nslMpPojo.getPriceFcr(), accDate, nslMpPojo.getMarket(), nslMpPojo.getSuspension());

            double valueMarket = 0;
            double count = 0;
            //使用估值公共模块 > 取不到使用估值方案 > 计算停牌价格
            if (0 == valueMp &&
                !valPlans.isEmpty()) { //如果行情为空，根据估值方案合法性校验结果确定是否按照普通证券估值
                MarketPricePojo mpPojoClone = (MarketPricePojo) nslMpPojo.clone();
                for (ValPlan valPlan : valPlans) {
                    if (this.matchSecMethods(mpPojoClone, valPlan, accDate, port)) {
                        secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(),
                                mpPojoClone.
                                getSecCode(),
                                mpPojoClone.getMpDate(),
                                accDate,
                                mpPojoClone.getMpSrc(),
                                port,
                                mpPojoClone.getIssueMode(), mpPojoClone.getC_HQZT_CODE(), isEtfPort,
                                mpPojoClone.getInvestClass());

                        valueMp = getMPOnValuePriceType(secMkt, mpPojoClone.getMpType(), nslMpPojo.getPriceFcr(),
                                accDate, nslMpPojo.getMarket(), nslMpPojo.getSuspension());
                        // Only the first plan giving a nonzero price is used. Its market row is
                        // copied to the original pojo, not to the clone.
                        if (valueMp != 0) { //取到估值品种,则跳出循环
                            this.setSecMktToMarketPrice(secMkt, nslMpPojo, accDate);
                            break;
                        }
                    }
                }
            }
            // A local variable that hides the field. It collects the suspension text set by the
            // branches below.
            String suspension = null;
            // On a working day, or on a holiday when the plan asks for QHQTGZR, the price comes
            // from the lock-up calculation. If that still yields zero, the zero price is stored
            // and the security is finished.
            if (0 == valueMp &&
                (!HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(nslMpPojo.getMarket())) ||
                 (matchedValPlan != null && "QHQTGZR".equals(matchedValPlan.getC_HOLIDAY_SOLVE())))
                ) {
                    MarketPricePojo pojo = this.calcValuePriceWhenMpEqualsZeroNewStockLock(nslMpPojo, accDate,
                        matchedValPlan, port, isEtfPort);
                    valueMp = pojo.getPrice();
                    suspension = pojo.getSuspension();
                    nslMpPojo.setBuyPrice(pojo.getBuyPrice());
                    nslMpPojo.setClosePrice(pojo.getClosePrice());
                    nslMpPojo.setSellPrice(pojo.getSellPrice());
                if (0 == valueMp) {
                    nslMpPojo.setPrice(YssFun.roundIt(valueMp, nslMpPojo.getPriceDigit()));
                    nslMpPojo.setSuspension(suspension);
                    continue;
                }
            }
            // On a holiday without QHQTGZR, the previous working day's full price set is copied. A
            // nonzero price ends the security, while zero falls through to the lock details.
            if (HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(nslMpPojo.getMarket())) &&
                (matchedValPlan == null || ((matchedValPlan != null) && (!"QHQTGZR".equals(matchedValPlan.getC_HOLIDAY_SOLVE()))))) { //如果是节假日，且估值方案未另作约定，则使用前一工作日行情
                MarketPricePojo pojo = SecMpHandler.getInstance().getMarketPrice(getDbConn(), port, nslMpPojo.getSecCode(),
                    HolidaysAide.getWorkDay(accDate, -1, nslMpPojo.getMarket()), nslMpPojo.getInvestClass(),
                    nslMpPojo.getIssueMode());
                nslMpPojo.setPrice(pojo.getPrice());
                nslMpPojo.setBuyPrice(pojo.getBuyPrice());
                nslMpPojo.setClosePrice(pojo.getClosePrice());
                nslMpPojo.setSellPrice(pojo.getSellPrice());
                nslMpPojo.setSuspension(pojo.getSuspension());
                if (0 != pojo.getPrice()) {
                    continue;
                }
            }

            // Must match the key format used to fill nlDataMap: code, invest class and issue mode
            // joined with "-".
            String key = nslMpPojo.getSecCode() + "-" + nslMpPojo.getInvestClass() + "-" +
                nslMpPojo.getIssueMode();
            List<NewLock> matchedNewLocks = nlDataMap.get(key);
            for (NewLock matchedNewLock : matchedNewLocks) {
                double valueMpt = 0;
                double priceBeforeLock = 0;        //锁定开始前一工作日的价格
                // Each detail starts again from the market price found above, so IPOPriceCalc and
                // methodFive, which read the price from nslMpPojo, do not inherit whatever the
                // previous detail left there.
                nslMpPojo.setPrice(valueMp);

                if (matchedValPlan != null &&
                    (matchedValPlan.getC_DV_ISSUE_IPO().equals("IPO_THREE") ||
                     matchedValPlan.getC_DV_ISSUE_IPO().equals("IPO_FOUR"))) {
                    // IPO_THREE and IPO_FOUR need the price on the working day before the lock
                    // begins, looked up with the same fallbacks as the main price: valuation plans
                    // first, then the zero-price calculation.
                    Date dayBeforeLock = HolidaysAide.getTargetDateOnMkt(YssFun.
                        toDate(matchedNewLock.getD_LOCK_BEGIN()), nslMpPojo.getMarket(), -1,
                        "DATETYPE_WORK");
                    //取锁定开始前一工作日的行情
                    secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(), nslMpPojo.getSecCode(),
                        dayBeforeLock, accDate, nslMpPojo.getMpSrc(), port,
                        nslMpPojo.getIssueMode(), nslMpPojo.getC_HQZT_CODE(), isEtfPort, nslMpPojo.getInvestClass());
                    this.setSecMktToMarketPrice(secMkt, nslMpPojo, accDate);
                    priceBeforeLock = getMPOnValuePriceType(secMkt, nslMpPojo.getMpType(), nslMpPojo.getPriceFcr(),
                        accDate, nslMpPojo.getMarket(), nslMpPojo.getSuspension());

                    if (0 == priceBeforeLock &&
                        !valPlans.isEmpty()) { //根据估值方案合法性校验结果确定是否按照普通证券估值
                        MarketPricePojo mpPojoClone = (MarketPricePojo) nslMpPojo.clone();
                        for (ValPlan valPlan : valPlans) {
                            this.matchSecMethods(mpPojoClone, valPlan, accDate, port);
                            secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(),
                                    mpPojoClone.
                                    getSecCode(),
                                    dayBeforeLock,
                                    accDate,
                                    mpPojoClone.getMpSrc(),
                                    port,
                                    mpPojoClone.getIssueMode(), mpPojoClone.getC_HQZT_CODE(), isEtfPort,
                                    mpPojoClone.getInvestClass());
                            priceBeforeLock = getMPOnValuePriceType(secMkt, mpPojoClone.getMpType(), nslMpPojo.getPriceFcr(),
                                accDate, nslMpPojo.getMarket(), nslMpPojo.getSuspension());
                            if (priceBeforeLock != 0) { //取到估值品种,则跳出循环
                                this.setSecMktToMarketPrice(secMkt, nslMpPojo, accDate);
                                break;
                            }
                        }
                    }
                    if (0 == priceBeforeLock) {
                        MarketPricePojo pojo = this.calcValuePriceWhenMpEqualsZeroNewStockLock(nslMpPojo, accDate,
                            matchedValPlan, port, isEtfPort);
                        priceBeforeLock = pojo.getPrice();
                    }
                }

                //取除权后价格保留位数参数
                AdmPortActParams admPortActParams = new AdmPortActParams(port, accDate);
                // The digits parameter is used by reSetPrice when it rounds after a bonus-share
                // adjustment.
                String cbblws = admPortActParams.getActParamByParamCode(nslMpPojo.getPort(),
                                                                         "AO_QT_SDGZ_002",
                                                                         accDate, getDbConn());
                // For IPO_ONE only, this rewrites the detail's trade price in place for dividends
                // and bonus shares. It must run before IPOPriceCalc.methodSelect, which reads that
                // detail.
                if (matchedValPlan != null &&
                    !matchedValPlan.getC_DV_ISSUE_IPO().equals("IPO_FOUR")
                    &&
                    matchedValPlan.getC_DV_ISSUE_IPO().equals("IPO_ONE")
                    ) {
                //根据除权除息数据重新计算成交价格
                this.reSetPrice(matchedNewLock, accDate,cbblws);
                }
                if (matchedValPlan != null) {
                    valueMpt = IPOPriceCalc.methodSelect(nslMpPojo, priceBeforeLock, accDate,
                        matchedNewLock,
                        matchedValPlan.getC_DV_ISSUE_IPO(), getDbConn());
                    if ( (matchedValPlan.getC_DV_ISSUE_IPO().equals("IPO_FIVE"))) {
                        //该发行方式只暂存行情，本笔明细不计入市值
                        if (TradeMarksConsts.WSS_WS_DZSX.equals(nslMpPojo.getIssueMode())) {
                            if (temppojo==null) {
                                temppojo = nslMpPojo;
                            }
                            // For IPO_FIVE with issue mode WSS_WS_DZSX, the detail adds to neither
                            // the value nor the amount. temppojo keeps the first such pojo and is
                            // not cleared in this method.
                            continue;
                        }else{
                          // For the other IPO_FIVE issue modes, this replaces the methodSelect
                          // result with the discounted current price.
                          valueMpt = IPOPriceCalc.methodFive(nslMpPojo.getPrice(),
                              this.getDiscountRate(nslMpPojo, accDate,
                                                   matchedValPlan.getC_DIS_CODE()));
                          suspension = "锁定期股票";
                          nslMpPojo.setClosePrice(YssFun.roundIt(valueMpt,
                              nslMpPojo.getPriceDigit()));
                          nslMpPojo.setBuyPrice(0);
                          nslMpPojo.setSellPrice(0);
                        }
                    }
                }
                // These overrides run in order and each replaces valueMpt, so cost valuation, then
                // VM_BGZ, then the carried-over price take precedence over the IPO calculation.
                if ( (matchedValPlan != null) &&
                    ("VM_CBF".equals(matchedValPlan.getC_DV_VAL_METH()))) {
                    valueMpt = 0d;
                    suspension = "成本估值";
                }
                if ( (matchedValPlan != null) &&
                    ("VM_BGZ".equals(matchedValPlan.getC_DV_VAL_METH()))) {
                    //查找最近估值日的收盘价
                    Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(getDbConn(),
                        nslMpPojo.getSecCode(),
                        matchedValPlan.
                        getStartUseDate(), port);
                    secMkt = SecMpHandler.getInstance().getPrSecMkt(getDbConn(), nslMpPojo.getSecCode(),
                        mpDate, port);
                    valueMpt = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
                    suspension = "停牌（不估值）".concat(YssFun.formatDate(mpDate));
                    this.setSecMktToMarketPrice(secMkt, nslMpPojo, accDate);
                }
                if ( (matchedValPlan != null) &&
                      !StringUtil.IsNullOrEmptyT(matchedValPlan.getC_DV_MAP_TYPE())) {
                    //判断延续上一日行情
                    if (!this.checkSecMp(matchedValPlan, port, accDate)) {
                        Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(getDbConn(),
                            nslMpPojo.getSecCode(), accDate, port);
                        secMkt = SecMpHandler.getInstance().getPrSecMkt(getDbConn(), nslMpPojo.getSecCode(),
                            mpDate, port);
                        valueMpt = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
                        suspension = secMkt.getC_DESC();
                        this.setSecMktToMarketPrice(secMkt, nslMpPojo, accDate);
                   }
                }

                valueMarket = YssD.add(valueMarket, YssD.mul(YssFun.roundIt(valueMpt, nslMpPojo.getPriceDigit()), Double.parseDouble(matchedNewLock.getN_TD_AMOUNT())));
                count = YssD.add(count, Double.parseDouble(matchedNewLock.getN_TD_AMOUNT()));
            }

            // Amount-weighted average of the per-detail prices, for example 1000 shares at 10.00
            // and 3000 at 12.00 give (10000 + 36000) / 4000 = 11.50. Each detail price is already
            // rounded to the price digits before it is weighted.
            valueMp = YssD.div(valueMarket, count);
            // JW_TRUNC_ZS truncates instead of rounding, for example 11.5678 at 2 digits gives
            // 11.56 rather than 11.57.
            if (!StringUtil.IsNullOrEmpty(nslMpPojo.getCHqblws()) &&
                nslMpPojo.getCHqblws().equalsIgnoreCase("JW_TRUNC_ZS")) { //去尾不进位
                nslMpPojo.setPrice(YssFun.roundIt(valueMp, nslMpPojo.getPriceDigit(), true));
            } else {
            nslMpPojo.setPrice(YssD.round(valueMp, nslMpPojo.getPriceDigit()));
            }
            // When no branch set a text, the security is marked as a lock-up stock.
            nslMpPojo.setSuspension(suspension == null ? "锁定期股票" : suspension);

        }
    }

    /**
     *根据除权除息数据重新计算新股成交价格
     * @param nlPojo NewLock
     * @param accDate Date
     * @param cbblws 价格保留位数
     * @throws YssException
     * @throws SQLException
     */
    private void reSetPrice(NewLock nlPojo, Date accDate,String cbblws) throws YssException,
        SQLException {
        // Example: 10.00 with a 0.50 cash dividend gives 9.50, then a 0.3 bonus ratio gives 9.50 /
        // 1.3 = 7.3077, which is 7.31 at the default 2 digits.
        double price = YssFun.toDouble(nlPojo.getN_TD_PRICE());
        StringBuffer buf = new StringBuffer(); // 查询语句
        ResultSet rs = null;
        PreparedStatement pst = null;

        buf.append(
            " select A.C_DS_CODE, DECODE(N_EQU_RATIO_AT,0,N_EQU_RATIO_PT,N_EQU_RATIO_AT) PRICE,N_EQU_RATIO_PT ");
        buf.append(" from T_D_MP_SEC_EQU a ");
        buf.append(" WHERE a.N_CHECK_STATE = 1 ");
        buf.append(" AND A.C_DS_CODE IN ");
        buf.append(" (");
        buf.append("'DJPX_FHPX','ZQSP_SG'");
        buf.append(")");
        buf.append(" AND a.C_MKT_CODE = ?");
        // Events from the lock start through the accounting date, both inclusive.
        buf.append(" AND a.D_EXR >= ?");
        buf.append(" AND a.C_SEC_CODE = ?");
        buf.append(" AND a.D_EXR <= ?");
        // When the portfolio sets AO_QT_SDGZ_001 to '0', no rows return and the price is only
        // rewritten as a string.
        buf.append(
               " and not exists (select 1 from  v_p_ao_params ");
        buf.append(" where c_port_code = ? and c_dsp_code = 'AO_QT_SDGZ_001' and c_dv_params_value = '0' )");
        // Ordered by ex-right date so dividends and bonus shares apply in time order, which
        // changes the result.
        buf.append(" order by a.D_EXR,a.C_EQU_CLS ASC ");

        try {
            pst = this.getDbConn().prepareStatement(buf.toString());
            pst.setString(1, nlPojo.getC_MKT_CODE());
            pst.setDate(2, YssFun.toSqlDate(nlPojo.getD_LOCK_BEGIN()));
            pst.setString(3, nlPojo.getC_SEC_CODE());
            pst.setDate(4, YssFun.toSqlDate(accDate));
            pst.setString(5, nlPojo.getC_PORT_CODE());

            rs = pst.executeQuery();
            while (rs.next()) {
                if (rs.getString("C_DS_CODE").equals("DJPX_FHPX")) {
                    price = price - rs.getDouble("N_EQU_RATIO_PT");

                } else if (rs.getString("C_DS_CODE").equals("ZQSP_SG")) {
                    // PRICE is the N_EQU_RATIO_AT ratio, or N_EQU_RATIO_PT when that is zero.
                    // Rounding happens only after bonus-share rows.
                    price = price / (1 + rs.getDouble("PRICE"));

                    // A null or single-space parameter falls back to 2 digits.
                    if (cbblws == null || cbblws.equals(" ")) {
                        price = YssFun.roundIt(price, 2);
                    }else{
                        price = YssFun.roundIt(price, Integer.parseInt(cbblws));
                    }
                }
            }
            // The detail is written back even when no rows match.
            nlPojo.setN_TD_PRICE(String.valueOf(price));

        } catch (SQLException e) {
            logger.log("估值汇率行情处理："+"行情价格重新计算并赋值失败",e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     *过滤出属于未上市股票的估值方法
     * @param valueMethods HashMap<String,ValPlan>
     * @return HashMap<String,ValPlan>
     */
    private HashMap<String, ValPlan> getNslValMethods(HashMap<String, ValPlan> valueMethods) {
        if (valueMethods == null) {
            return null;
        }

        HashMap<String, ValPlan> nslValMethods = null;
        Iterator<String> iterator = valueMethods.keySet().iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            // A method belongs to the unlisted-stock set when its key contains one of these four
            // issue-mode codes and its security variety starts with "GP".
            if (key.contains(TradeMarksConsts.WSS_WX_FGK) ||
                key.contains(TradeMarksConsts.WSS_WX_FGKXS) ||
                key.contains(TradeMarksConsts.WSS_WX_LG) ||
                key.contains(TradeMarksConsts.WSS_WS_DZSX)) {
                if (valueMethods.get(key).getC_SEC_VAR_CODE().startsWith("GP")) {
                    if (nslValMethods == null) {
                        nslValMethods = new HashMap<String, ValPlan>();
                    }
                    nslValMethods.put(key,
                        (ValPlan) valueMethods.get(key));
                }
            }
        }
        // Returns null, not an empty map, when nothing matches or the input is null.
        return nslValMethods;
    }
}
