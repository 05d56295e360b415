/*
 * Turns accrual/deferral businesses (AccrDefeBusi) of one portfolio into accounting vouchers (Val)
 * for the accounting date given to the constructor. businessOper and businessFinalOper load the
 * businesses, differing only in the C_DV_FINAL filter, and pass each one to
 * accrDefeBusinessVoucher. That method converts amounts with the currency's rate expression and
 * inserts one entry per account. originMoney picks each account's daily amount by accrual mode;
 * the specified-base mode reads settings, dates and balances through calcDateAtCycle,
 * calcOffsetDate, GetBaseFee, getZcjzSum and GetFeeBaseDate. The inherited maxVoucherNum field
 * carries the voucher counter from one call to the next.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.DaiCache;
import com.brabelor.data.ai.accrdefe.pojo.AccrDefeAct;
import com.brabelor.data.ai.accrdefe.pojo.AccrDefeBusi;
import com.brabelor.data.ai.accrdefe.service.IAccrDefeBusiService;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.data.ai.actmgt.service.IActMgtService;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.asset.ActStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.CalendarUtil;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.invefee.dao.InveParaDao;
import com.brabelor.para.ao.invefee.dao.InveParaSqlBuilder;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.Dai;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.wltea.expression.ExpressionEvaluator;

/**
 * Description: 计提待摊业务处理类
 */
public class YtdtBusinessOper extends AbEntityOper {

    /**
     * Keeps the portfolio code and accounting date in the inherited fields port and accDate. Every
     * query, date check and voucher below reads them, so one instance serves one portfolio on one
     * date.
     */
    public YtdtBusinessOper(String port,Date accDate){
        super(port,accDate);
    }

    /**
     * Posts the regular (INVEFEE_NORMAL) businesses of the portfolio for accDate and returns the
     * last voucher number used. The caller passes in the highest number so far, and each business
     * that passes the null and holiday checks in accrDefeBusinessVoucher takes the next one. With
     * an input of 10 and three such businesses, the result is 13.
     */
    @Override
    public int businessOper(int voucherNum) throws Exception {
        // maxVoucherNum is the shared counter: accrDefeBusinessVoucher increments it and
        // createVoucher stamps it on each entry, so it must be set before the loop.
        this.maxVoucherNum = voucherNum;
        // The map carries the filter: the portfolio, the accounting date as a formatted string,
        // the data class to load, the final/normal flag and the check-state search mode.
        IAccrDefeBusiService accrDefeBusiService = (IAccrDefeBusiService) YssServiceFactory.getInstance().createService(IAccrDefeBusiService.class);
        HashMap<String,Object> paraMap = new HashMap<String,Object>();
        paraMap.put("C_PORT_CODE",this.port);
        paraMap.put("ACTDATE", YssFun.formatDate(this.accDate));
        paraMap.put("dataClass","AccrDefeBusi");
        paraMap.put("C_DV_FINAL","INVEFEE_NORMAL");
        paraMap.put("N_CHECK_STATE","SearchAudit");
        // The order of this list decides the order in which voucher numbers are handed out.
        List<BasePojo> accrDefeList = accrDefeBusiService.getAccrDefeBusi(paraMap);
        for(BasePojo basePojo:accrDefeList){
            AccrDefeBusi accrDefeBusi = (AccrDefeBusi)basePojo;
            this.accrDefeBusinessVoucher(accrDefeBusi);
        }
        // Returns the updated counter so the next voucher-producing step can continue numbering
        // after these vouchers.
        return this.maxVoucherNum;
    }

    /**
     * 终止处理
     * @param voucherNum
     * @return
     * @throws Exception
     */
    public int businessFinalOper(int voucherNum) throws Exception {
        // Same flow as businessOper, but only businesses matching the INVEFEE_FINAL flag (终止) are
        // loaded and posted; numbering continues from the number passed in.
        this.maxVoucherNum = voucherNum;
        IAccrDefeBusiService accrDefeBusiService = (IAccrDefeBusiService) YssServiceFactory.getInstance().createService(IAccrDefeBusiService.class);
        HashMap<String,Object> paraMap = new HashMap<String,Object>();
        paraMap.put("C_PORT_CODE",this.port);
        paraMap.put("ACTDATE", YssFun.formatDate(this.accDate));
        paraMap.put("dataClass","AccrDefeBusi");
        paraMap.put("C_DV_FINAL","INVEFEE_FINAL");
        paraMap.put("N_CHECK_STATE","SearchAudit");
        List<BasePojo> accrDefeList = accrDefeBusiService.getAccrDefeBusi(paraMap);
        for(BasePojo basePojo:accrDefeList){
            AccrDefeBusi accrDefeBusi = (AccrDefeBusi)basePojo;
            this.accrDefeBusinessVoucher(accrDefeBusi);
        }
        return this.maxVoucherNum;
    }

    /**
     * @param accrDefeBusi
     */
    private void accrDefeBusinessVoucher(AccrDefeBusi accrDefeBusi) throws Exception{
        // Builds and inserts the voucher of one business. All entries share one voucher number;
        // regular accounts are posted first and offset (balancing) accounts after them. A business
        // without an account list produces nothing and does not consume a voucher number.
        if(accrDefeBusi.getActList() == null){
            return;
        }
        //判断结算期间若为工作日类型，是否是节假日
        if ("JT_WORKDAY".equals(accrDefeBusi.getC_DV_JFPL())){
            // For work-day accrual (JT_WORKDAY), nothing is posted on a holiday of the business's
            // holiday calendar. The return comes before maxVoucherNum++, so no voucher number is
            // used up on that day.
            if(HolidaysAide.isHoliday(this.accDate, accrDefeBusi.getC_HDAY_CODE())){
                // 节假日，不进行计提计算
                return;
            }
        }
        //待摊业务的凭证分录号
        maxVoucherNum++;
        //待摊业务产生的凭证list
        List<BasePojo> voucherList = new ArrayList<BasePojo>();
        //获取汇率表达式
        String erExpr = this.actParams.eRExpressions.get(accrDefeBusi.getC_DC_CODE());
        //汇率
        double erValue = 0;
        //保留位数
        int n = 0;
        // The rate expression is looked up by the business currency. An expression shaped
        // round(expr,digits) is unwrapped: the text after the last comma becomes n, and only the
        // part between the first '(' and the last ',' is evaluated. For round(a*b,4), n is 4 and
        // a*b is evaluated and then rounded to 4 places. A digit count of 0 leaves n at 0, so no
        // rounding follows. A non-numeric digit part makes Integer.parseInt throw
        // NumberFormatException.
        if(erExpr != null && erExpr.contains("round")) {
            if (Integer.parseInt(erExpr.substring(erExpr.lastIndexOf(",") + 1, erExpr.lastIndexOf(")"))) != 0) {
                n = Integer.parseInt(erExpr.substring(erExpr.lastIndexOf(",") + 1, erExpr.lastIndexOf(")")));
            }
            erExpr = erExpr.substring(erExpr.indexOf("(")+1,erExpr.lastIndexOf(","));
        }
        // Without an expression for the currency the rate is 1, so port money equals original
        // money rounded to 2 places. The unwrapped expression, not the full one, is what gets
        // stored on each entry as C_RATE_Expr.
        erValue = erExpr != null ? YssFun.toDouble(ExpressionEvaluator.evaluate(erExpr).toString()) : 1d;
        if(n != 0){
            erValue = YssD.round(erValue,n);
        }
        //凭证描述
        StringBuilder stringBuilder = new StringBuilder();
        // The summary reads '(date)预提待摊' and, when the business has a description, appends it in
        // square brackets. Every entry of the voucher carries the same text.
        String summary = stringBuilder.append("(").append(YssFun.formatDate(this.accDate)).append(")预提待摊").toString();
        summary = summary +(StringUtil.IsNullOrEmpty(accrDefeBusi.getC_DESC()) ? "" : ("["+accrDefeBusi.getC_DESC()+"]"));
        //处理冲销科目
        List<AccrDefeAct> listOffBalance = null;
        //分录号
        int flNum = 1;
        //获取冲销科目位置，检测第一条冲销科目所在的位置，后续冲销科目余额根据此位置戴入方向识别
        int nWay = -1;
        // nWay takes the direction of the first account whose C_OFFSET_BALANCE equals ZHEN, and
        // keeps its initial -1 when there is none. C_OFFSET_BALANCE must not be null, because
        // equals is called on it.
        for(AccrDefeAct accrDefeAct:accrDefeBusi.getActList()){
            if(accrDefeAct.getC_OFFSET_BALANCE().equals(VocabularyConsts.ZHEN)){
                nWay = accrDefeAct.getN_WAY();
                break;
            }
        }
        //与冲销科目方向不同的科目比例累计
        BigDecimal ratio = BigDecimal.ZERO;
        // First pass. Offset accounts are only collected here, because their amount depends on the
        // totals of the other entries. Every other account gets its own entry right away with the
        // next line number.
        for(AccrDefeAct accrDefeAct:accrDefeBusi.getActList()){
            if(accrDefeAct.getC_OFFSET_BALANCE().equals(VocabularyConsts.ZHEN)){
                //冲销科目余额：挂载项目中记录的科目余额先不处理，后面使用全部的
                if (listOffBalance == null){
                    listOffBalance = new ArrayList<AccrDefeAct>();
                }
                // Offset accounts are kept in list order and are written after all regular
                // entries.
                listOffBalance.add(accrDefeAct);
                continue;
            }else {
                //获取原币本方
                double originMoney = this.originMoney(accrDefeBusi,accrDefeAct);
                //本位币计提金额 本方
                double portMoney = YssD.round(YssD.mul(originMoney,erValue),2);
                // An account whose amount is zero in both currencies gets no entry and no line
                // number, and its rate is not added to ratio. originMoney returns 0 on days
                // outside its posting rule, which is how the month-end modes post nothing on
                // ordinary days.
                if (0 == originMoney && 0 == portMoney) {
                    continue;
                }
                // createVoucher fills the keys and dimensions, and the caller sets the amounts,
                // rate expression and summary. Amounts pass through String.valueOf on their way to
                // BigDecimal, so the double's decimal text is what gets stored.
                Val voucher = this.createVoucher(accrDefeBusi,accrDefeAct,flNum);
                voucher.setN_ORIG_MONEY(YssFun.toDecimal(String.valueOf(originMoney)));
                voucher.setN_PORT_MONEY(YssFun.toDecimal(String.valueOf(portMoney)));
                voucher.setC_RATE_Expr(erExpr);
                voucher.setC_DESC(summary);
                voucher.setC_PORT_CLS_CODE(accrDefeAct.getC_PORT_CLS_CODE());
                voucherList.add(voucher);
                flNum ++;

                // ratio sums the N_RATE of the posted accounts whose direction differs from the
                // first offset account, and it later becomes the rate of every offset account.
                // Example: debit accounts at 60 and 40 against a credit offset give a ratio of
                // 100.
                if(nWay != accrDefeAct.getN_WAY()){
                    ratio = YssD.addD(ratio,accrDefeAct.getN_RATE());
                }
            }
        }
        // Second pass, run only when offset accounts exist. otherRecordOriginMoney totals the
        // original amounts already posted in the offset direction, so each offset entry carries
        // only what is still needed to balance the voucher.
        if (listOffBalance != null){
            BigDecimal otherRecordOriginMoney = BigDecimal.ZERO;
            //冲销科目
            for(BasePojo basePojo:voucherList){
                Val val = (Val)basePojo;
                //将余额冲销方向的其他计提金额做累计
                if (nWay == val.getN_WAY()) {
                    otherRecordOriginMoney = YssD.addD(otherRecordOriginMoney,val.getN_ORIG_MONEY());
                }
            }
            for(AccrDefeAct offBalance:listOffBalance){
                // The rate is overwritten on the AccrDefeAct object held in the business's account
                // list, before originMoney reads it. When ratio is 0, originMoney treats the rate
                // as 100, which means the full amount.
                offBalance.setN_RATE(ratio);
                //获取原币本方
                double originMoney = this.originMoney(accrDefeBusi,offBalance);
                // The subtraction is done on the original amount. Port money is then recomputed
                // from the result with the same rate and rounding, not subtracted on its own.
                originMoney = YssD.sub(originMoney,YssFun.toDouble(otherRecordOriginMoney.toString()));
                //本位币计提金额 本方
                double portMoney = YssD.round(YssD.mul(originMoney,erValue),2);
                // Zero after the subtraction means the voucher already balances in original
                // currency, so no offset entry is written.
                if (0 == originMoney && 0 == portMoney) {
                    continue;
                }
                Val voucher = this.createVoucher(accrDefeBusi,offBalance,flNum);
                voucher.setN_ORIG_MONEY(YssFun.toDecimal(String.valueOf(originMoney)));
                voucher.setN_PORT_MONEY(YssFun.toDecimal(String.valueOf(portMoney)));
                voucher.setC_RATE_Expr(erExpr);
                voucher.setC_DESC(summary);
                voucherList.add(voucher);
            }
        }
        // Nothing is inserted when every amount came out as zero; the voucher number was still
        // taken at maxVoucherNum++ above.
        if(voucherList.size() != 0){
            IActMgtService actMgtService = (IActMgtService) YssServiceFactory.getInstance().createService(IActMgtService.class);
            // All entries of the business go to insertWithNoChange in a single call.
            actMgtService.insertWithNoChange(voucherList);
        }
    }

    /**
     * @param accrDefeBusi
     * @param accrDefeAct
     * @param flNum
     * @return
     * @throws YssException
     */
    private Val createVoucher(AccrDefeBusi accrDefeBusi, AccrDefeAct accrDefeAct,int flNum) throws YssException{
        // Creates one entry with everything except the amounts. The portfolio and both dates come
        // from the instance, the voucher number from maxVoucherNum, the line number from the
        // argument, and the dimensions from the account. A blank C_KM_CODE, C_KM_CODE_T or
        // C_KM_NAME becomes VocabularyConsts.Blank.
        Val voucher = new Val();
        //组合投资编号
        voucher.setC_PORT_CODE(this.port);
        //核算日期
        voucher.setD_CHK_ACC(this.accDate);
        //业务日期
        voucher.setD_TRADE(this.accDate);
        // 交易编码
        voucher.setC_DVA_ITEM_CODE(this.businessElement.getAccountType().name());
        //数据标识,固定为Z
        voucher.setC_DATA_IDF(VocabularyConsts.Z);
        //关联业务编码,这里可以固定为 空
        voucher.setC_RELA_CODE(" ");
        //关联类型,空 实际为‘ ’
        voucher.setC_RELA_TYPE(" ");
        //占位,start_state 1 审核，2 未审核,空 实际为‘1’
        voucher.setAuditState(1);
        //凭证序号
        voucher.setN_VCH_NUM(this.maxVoucherNum);
        //分录号
        voucher.setN_FL_NUM(flNum);
        //科目编码/总账科目编码/一级科目名称/科目分类编码等基础信息；
        voucher.setC_KM_CODE(StringUtil.IsNullOrEmpty(accrDefeAct.getC_KM_CODE())? VocabularyConsts.Blank : accrDefeAct.getC_KM_CODE());
        // The currency comes from the business, not the account; it is the same currency whose
        // rate expression converted the amounts.
        voucher.setC_DC_CODE(accrDefeBusi.getC_DC_CODE());
        voucher.setC_KM_CODE_T(StringUtil.IsNullOrEmpty(accrDefeAct.getC_KM_CODE_T())? VocabularyConsts.Blank : accrDefeAct.getC_KM_CODE_T());
        voucher.setC_KM_NAME(StringUtil.IsNullOrEmpty(accrDefeAct.getC_KM_NAME())? VocabularyConsts.Blank : accrDefeAct.getC_KM_NAME());
        voucher.setC_DAI_CODE(accrDefeAct.getC_DAI_CODE());
        // The DAI cache entry for the account's C_DAI_CODE supplies the account class C_DV_KM_CLS.
        // The code must exist in that cache, because the result is dereferenced directly.
        DaiCache daiCache = (DaiCache)CacheManager.getInstance().getCache(CacheGroup.DAI);
        Dai actItemBean = daiCache.getCacheByKey(accrDefeAct.getC_DAI_CODE());
        voucher.setC_DV_KM_CLS(actItemBean.getC_DV_KM_CLS());
        // Quantity is always zero for these entries; only money amounts are posted.
        voucher.setN_AMOUNT(BigDecimal.ZERO);

        // 戴入方向
        voucher.setN_WAY(accrDefeAct.getN_WAY());
        voucher.setC_DTA_CODE(accrDefeAct.getC_DTA_CODE());
        voucher.setC_DV_ISSUE_MODE(accrDefeAct.getC_DV_ISSUE_MODE());
        voucher.setC_DV_INVEST_CLS(accrDefeAct.getC_DV_INVEST_CLS());
        voucher.setC_DV_VAR_DUR(accrDefeAct.getC_DV_VAR_DUR());
        voucher.setC_PORT_CLS_CODE(accrDefeAct.getC_PORT_CLS_CODE());
        voucher.setC_CA_CODE(accrDefeAct.getC_CA_CODE());
        voucher.setC_SEC_CODE(accrDefeAct.getC_SEC_CODE());
        voucher.setC_FEE_CODE(accrDefeAct.getC_FEE_CODE());
        voucher.setC_NET_CODE(accrDefeAct.getC_NET_CODE());
        // C_DT_CODE is filled from the business's C_DVA_ITEM_CODE, while the entry's own
        // C_DVA_ITEM_CODE comes from the account type of businessElement.
        voucher.setC_DT_CODE(accrDefeBusi.getC_DVA_ITEM_CODE());
        voucher.setC_MKT_CODE(accrDefeAct.getC_MKT_CODE());
        voucher.setC_SEC_VAR_CODE(accrDefeAct.getC_SEC_VAR_CODE());
        voucher.setC_DV_ACC_TYPE(accrDefeAct.getC_DV_ACC_TYPE());
        voucher.setC_DV_FEE_TYPE(accrDefeAct.getC_DV_FEE_TYPE());
        voucher.setC_DS_CODE(accrDefeAct.getC_DS_CODE());
        voucher.setC_TD_CHAN_CODE(accrDefeAct.getC_TD_CHAN_CODE());

        //创建者
        voucher.setC_CREATE_BY(ContextFactory.getContext().getUserCode());
        //创建时间
        voucher.setC_CREATE_TIME(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
        return voucher;
    }


    /**
     * 计算 原币-本方
     * @param accrDefeBusi
     * @param accrDefeAct
     * @return
     */
    private double originMoney(AccrDefeBusi accrDefeBusi, AccrDefeAct accrDefeAct) throws Exception {

        double originMoney = 0;

        // Daily original-currency amount for one account, chosen by C_DT_CODE. JTFS_TX spreads
        // N_MONEY evenly over the period, JTFS_GD posts a fixed share, and JTFS_ZDYJZ applies a
        // rate to a base read from the database; any other code yields 0. Where the account rate
        // is applied, an N_RATE of 0 counts as 100 percent.
        if (accrDefeBusi.getC_DT_CODE().equals("JTFS_TX")) {
            // 匀摊计提金额
            // 获取每一期的金额（此处不考虑余数）
            BigDecimal totalDays = new BigDecimal(1);
            Date lastDate = null;

            // JT_DAY counts calendar days from D_BEGIN to D_END inclusive, hence the +1, and the
            // last accrual day is D_END.
            if ("JT_DAY".equals(accrDefeBusi.getC_DV_JFPL())) {
                // Example: if dateDiff gives 30 for 1 to 31 January, totalDays is 31, and N_MONEY
                // 310.00 at the full rate posts 10.00 a day.
                totalDays = YssFun.toDecimal(String.valueOf(YssFun.dateDiff(accrDefeBusi.getD_BEGIN(), accrDefeBusi.getD_END()) + 1));
                lastDate = accrDefeBusi.getD_END();
            } else if ("JT_WORKDAY".equals(accrDefeBusi.getC_DV_JFPL())) {
                // JT_WORKDAY counts the work days of the holiday calendar, including the begin
                // date.
                totalDays = YssFun.toDecimal(String.valueOf(HolidaysAide.getWorkDaysContainBeginDateByHdayCode(accrDefeBusi.getD_BEGIN(), accrDefeBusi.getD_END(), accrDefeBusi.getC_HDAY_CODE())));
                // The last accrual day is D_END, or the work day before it when D_END is a
                // holiday. The remainder therefore lands on a day that accrDefeBusinessVoucher
                // actually processes, since it skips holidays.
                if (HolidaysAide.isHoliday(accrDefeBusi.getD_END(), accrDefeBusi.getC_HDAY_CODE())) {
                    //如果到期日是节假日，则取倒数第一个工作日
                    lastDate = HolidaysAide.getWorkDayByHdayCode(accrDefeBusi.getD_END(), -1, accrDefeBusi.getC_HDAY_CODE());
                } else {
                    lastDate = accrDefeBusi.getD_END();
                }
            } else if ("JT_EOM".equals(accrDefeBusi.getC_DV_JFPL())) {
                // JT_EOM spreads N_MONEY by month and returns early; the account's N_RATE is not
                // applied in this branch. x is the number of months from D_BEGIN to D_END, counted
                // inclusively.
                double nMoney = accrDefeBusi.getN_MONEY().doubleValue();
                int x =YssFun.monthDiff(accrDefeBusi.getD_BEGIN(), accrDefeBusi.getD_END())+1;

                // At most one of the four checks matches. When none does, 0 is returned and no
                // entry is made. Here accDate is D_FINAL and falls in D_END's month, so the last
                // month's remainder is posted. For N_MONEY 1000.00 over x = 3 months, each month
                // rounds to 333.33 and the remainder is 1000 - 333.33 * 2 = 333.34.
                if (YssFun.formatDate(this.accDate, "yyyy-MM").equals(YssFun.formatDate(accrDefeBusi.getD_FINAL(), "yyyy-MM")) && YssFun.dateDiff(this.accDate, accrDefeBusi.getD_FINAL())==0
                  && YssFun.formatDate(this.accDate, "yyyy-MM").equals(YssFun.formatDate(accrDefeBusi.getD_END(), "yyyy-MM"))) {
                    originMoney= nMoney-YssD.mul(YssFun.roundIt(YssD.div(nMoney,x), 2),x-1);
                }

                // On D_FINAL in any month other than D_END's, only the regular monthly share is
                // posted.
                if (YssFun.formatDate(this.accDate, "yyyy-MM").equals(YssFun.formatDate(accrDefeBusi.getD_FINAL(), "yyyy-MM")) && YssFun.dateDiff(this.accDate, accrDefeBusi.getD_FINAL())==0
                        && !YssFun.formatDate(this.accDate, "yyyy-MM").equals(YssFun.formatDate(accrDefeBusi.getD_END(), "yyyy-MM"))) {
                    originMoney= YssFun.roundIt(YssD.div(nMoney,x), 2);
                }

                // Outside D_FINAL's month, the posting day is the one where accDate equals
                // YssFun.endOfDate(YssFun.addMonth(accDate, 1)). On that day D_END's month gets
                // the remainder, and every other month gets the regular share.
                if (!YssFun.formatDate(this.accDate, "yyyy-MM").equals(YssFun.formatDate(accrDefeBusi.getD_FINAL(), "yyyy-MM")) && YssFun.dateDiff(this.accDate, YssFun.endOfDate(YssFun.addMonth(this.accDate,1)))==0
                        && YssFun.formatDate(this.accDate, "yyyy-MM").equals(YssFun.formatDate(accrDefeBusi.getD_END(), "yyyy-MM"))) {
                    originMoney= nMoney-YssD.mul(YssFun.roundIt(YssD.div(nMoney,x), 2),x-1);
                }

                if(!YssFun.formatDate(this.accDate, "yyyy-MM").equals(YssFun.formatDate(accrDefeBusi.getD_FINAL(), "yyyy-MM")) && YssFun.dateDiff(this.accDate, YssFun.endOfDate(YssFun.addMonth(this.accDate,1)))==0
                        && !YssFun.formatDate(this.accDate, "yyyy-MM").equals(YssFun.formatDate(accrDefeBusi.getD_END(), "yyyy-MM"))){
                    originMoney= YssFun.roundIt(YssD.div(nMoney,x), 2);
                }
                return originMoney;
            } else {
                // Any other frequency counts as a single period (totalDays stays 1) ending on
                // D_END, so part is all of N_MONEY.
                lastDate = accrDefeBusi.getD_END();
            }
            // part is the unrounded daily share, and rounding happens only after the account rate
            // is applied. So 100.00 over 3 days at rate 50 gives round(33.333... * 0.5, 2) =
            // 16.67.
            BigDecimal part = YssD.divD(accrDefeBusi.getN_MONEY(), totalDays);

            // 四舍五入计算 匀摊计提金额
            //匀摊计提金额=实收金额/总计提天数*比例/100
            BigDecimal ratio = (0d == accrDefeAct.getN_RATE().doubleValue())
                    ? new BigDecimal(100)
                    : accrDefeAct.getN_RATE();
            originMoney = YssD.round(
                    YssD.mul(
                            part,
                            YssD.divD(ratio, new BigDecimal(100))
                    ),
                    2);
            //到期日 尾差
            //到期日减去不包含开始时间的日期天数 乘上 匀摊计提金额
            if (YssFun.dateDiff(this.accDate, lastDate) == 0) {
                // On the last accrual date the share becomes the remainder, so the posted total
                // equals this account's share of N_MONEY exactly. Example: 100.00 over 3 days gives 33.33 a day, and the
                // last day posts 100.00 - 33.33 * 2 = 33.34. The remainder is taken from this
                // account's ratio share of N_MONEY.
                originMoney = YssD.sub(
                        YssFun.toDecimal(String.valueOf(YssD.round(
                                YssD.mul(
                                        accrDefeBusi.getN_MONEY(),
                                        YssD.divD(ratio, new BigDecimal(100))
                                ),
                                2))),
                        YssD.mulD(originMoney,
                                YssD.sub(
                                        totalDays,new BigDecimal(1)
                                )
                        )
                );
            }
        } else if (accrDefeBusi.getC_DT_CODE().equals("JTFS_GD")){
            //固定金额计提金额
            if ("JT_EOM".equals(accrDefeBusi.getC_DV_JFPL())) {
                // Fixed amount at month end: the full N_MONEY, with no account rate, is posted on
                // D_FINAL or on the monthly posting day. The date rules are the same as in the
                // spread branch, and any other date gives 0.
                double nMoney = accrDefeBusi.getN_MONEY().doubleValue();
                if (YssFun.formatDate(this.accDate, "yyyy-MM").equals(YssFun.formatDate(accrDefeBusi.getD_FINAL(), "yyyy-MM")) && YssFun.dateDiff(this.accDate, accrDefeBusi.getD_FINAL())==0) {
                    originMoney= nMoney;
                }

                if (!YssFun.formatDate(this.accDate, "yyyy-MM").equals(YssFun.formatDate(accrDefeBusi.getD_FINAL(), "yyyy-MM")) && YssFun.dateDiff(this.accDate, YssFun.endOfDate(YssFun.addMonth(this.accDate,1)))==0) {
                    originMoney= nMoney;
                }
                return originMoney;
            }
            //固定金额计提金额
            BigDecimal ratio = (0d == accrDefeAct.getN_RATE().doubleValue())
                    ? new BigDecimal(100)
                    : accrDefeAct.getN_RATE();
            // Every other frequency posts N_MONEY times the account rate on each processed day;
            // for example, 500.00 at N_RATE 40 gives 200.00. There is no last-day correction,
            // because nothing is divided.
            originMoney = YssD.round(
                    YssD.mul(
                            accrDefeBusi.getN_MONEY(),
                            YssD.divD(ratio, new BigDecimal(100))
                    ),
                    2);
        } else if (accrDefeBusi.getC_DT_CODE().equals("JTFS_ZDYJZ")){
            // 指定基准计提
            BigDecimal ratio = null;
            // Settings for the specified-base mode are read from InvePara rows linked by the
            // relation id 'A' plus the business id. A setting that is missing keeps its initial
            // value: 0, an empty string, or null for the rate.
            int days = 0;
            String type = new String();
            String bcycle = new String();
            int bdays = 0;
            String btype = new String();
            // 根据挂载项目关联ID 查询业务设置数据
            InveParaDao inveParaDao = new InveParaDao(DbPoolFactory.getInstance().getPool(), new InveParaSqlBuilder());
            List<InvePara> chargingBase = inveParaDao.queryByRelaId("A"+accrDefeBusi.getId());
            // The integer settings go through Integer.valueOf, so a non-numeric value throws
            // NumberFormatException. When a parameter code repeats, the last row's value wins.
            for(InvePara invePara : chargingBase){
                if("cboSettCycle".equals(invePara.getC_PARA_CODE())){
                    //结算周期
                }
                if("iniSettDays".equals(invePara.getC_PARA_CODE())){
                    //结算天数
                    days = Integer.valueOf(invePara.getC_PARA_VALUE());
                }
                if("cboSettDateType".equals(invePara.getC_PARA_CODE())){
                    //结算日期类型
                    type = invePara.getC_PARA_VALUE();
                }
                if("cboBaseDaysType".equals(invePara.getC_PARA_CODE())){
                    //计提周期
                    bcycle = invePara.getC_PARA_VALUE();
                }
                if("iniJzDays".equals(invePara.getC_PARA_CODE())){
                    //基准日
                    bdays = Integer.valueOf(invePara.getC_PARA_VALUE());
                }
                if("cboJzDateType".equals(invePara.getC_PARA_CODE())){
                    //基准日类型
                    btype = invePara.getC_PARA_VALUE();
                }
                // txtJzbl is used as a plain multiplier on the base, not divided by 100, so 0.0001
                // on a base of 1,000,000 gives 100.00.
                if("txtJzbl".equals(invePara.getC_PARA_CODE())){
                    //计提比例
                    ratio = new BigDecimal(invePara.getC_PARA_VALUE());
                }
            }
            // lastDate marks the day on which this account's amount is replaced by the remainder
            // of jzMoney. For frequencies other than the three below, it stays null.
            Date lastDate = null;
            if ("JT_DAY".equals(accrDefeBusi.getC_DV_JFPL())) {
                lastDate = accrDefeBusi.getD_END();
            } else if ("JT_WORKDAY".equals(accrDefeBusi.getC_DV_JFPL())) {
                if (HolidaysAide.isHoliday(accrDefeBusi.getD_END(), accrDefeBusi.getC_HDAY_CODE())) {
                    //如果到期日是节假日，则取倒数第一个工作日
                    lastDate = HolidaysAide.getWorkDayByHdayCode(accrDefeBusi.getD_END(), -1, accrDefeBusi.getC_HDAY_CODE());
                } else {
                    lastDate = accrDefeBusi.getD_END();
                }
            } else if ("JT_ZDYRQ".equals(accrDefeBusi.getC_DV_JFPL())) {
                // JT_ZDYRQ: lastDate is D_END moved by iniSettDays work days on the holiday
                // calendar. With a settlement date type of DT_WORKDAY, a holiday result is stepped
                // back one more work day.
                if ("DT_WORKDAY".equals(type)) {
                    //判断推算出的结算日期是否为节假日
                    if (HolidaysAide.isHoliday(HolidaysAide.getWorkDayByHdayCode(accrDefeBusi.getD_END(), days, accrDefeBusi.getC_HDAY_CODE()), accrDefeBusi.getC_HDAY_CODE())) {
                        //如果是节假日则去支付日期的前一个工作日
                        lastDate = HolidaysAide.getWorkDayByHdayCode(HolidaysAide.getWorkDayByHdayCode(accrDefeBusi.getD_END(), days, accrDefeBusi.getC_HDAY_CODE()), -1, accrDefeBusi.getC_HDAY_CODE());
                    } else {
                        lastDate = HolidaysAide.getWorkDayByHdayCode(accrDefeBusi.getD_END(), days, accrDefeBusi.getC_HDAY_CODE());
                    }
                } else {
                    // Any other settlement date type uses the moved date as it is, without the
                    // holiday check.
                    lastDate = HolidaysAide.getWorkDayByHdayCode(accrDefeBusi.getD_END(), days, accrDefeBusi.getC_HDAY_CODE());
                }
            }
            //计算本期计提周期日期
            Date dateAtCycle = this.calcDateAtCycle(this.accDate, bcycle);
            //计算基准日期
            Date jzdate = this.calcOffsetDate(dateAtCycle,accrDefeBusi.getC_HDAY_CODE(),btype,bdays);

            //基础费用
            double feeSum = this.GetBaseFee(accrDefeBusi, this.accDate, jzdate,chargingBase);

            //科目比例
            BigDecimal jeblRatio = (0d == accrDefeAct.getN_RATE().doubleValue())
                    ? new BigDecimal(100)
                    : accrDefeAct.getN_RATE();

            // feeSum is GetBaseFee taken at the base date, which comes from the cboBaseDaysType
            // cycle shifted by iniJzDays and cboJzDateType. jzMoney is that base times txtJzbl,
            // rounded to 2 places. The account gets its N_RATE percentage of it: jzMoney 100.00 at
            // rate 30 gives 30.00.
            double jzMoney = YssD.round(
                    YssD.mul(
                            new BigDecimal(feeSum),
                            ratio
                    ),
                    2);

            //计算计提明细
            originMoney = YssD.round(
                    YssD.mul(
                            new BigDecimal(jzMoney),
                            YssD.divD(jeblRatio,new BigDecimal(100))
                    ),
                    2);

            // On lastDate the account posts jzMoney minus its own share instead, so the rate-30
            // example posts 100.00 - 30.00 = 70.00 on that day.
            if (YssFun.dateDiff(this.accDate, lastDate) == 0) {
                originMoney = YssD.sub(
                        jzMoney,
                        originMoney
                );
            }
            return originMoney;

        }
        // Reached by JTFS_TX and by non-month-end JTFS_GD. An unknown C_DT_CODE returns the
        // initial 0, which makes the caller skip the account.
        return originMoney;
    }

    //计算计提周期开始日或结束日
    private Date calcDateAtCycle(Date accDate, String cycleType) {
        // Maps accDate to the reference date of the accrual cycle named by cycleType, compared
        // with VocabularyConsts ignoring case. Returns null when either argument is null. Returns
        // accDate itself for the daily cycle and for any unknown type, including an empty string.
        if (accDate != null && cycleType != null) {
            Date dateAtCycle = null;

            if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_DAY)) {//计提周期为天
                dateAtCycle = accDate;
            } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_MONTH)) {//计提周期为月初
                // The month, quarter, quarter-end, half-year and year cycles take the date
                // DateUtil returns for the period and step back one day with nextDay(-1).
                dateAtCycle = DateUtil.getFirstNatureDayOnMonth(accDate);
                dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
            } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_MONTH_END)) {//计提周期为每月
                // EVERY_MONTH_END is the only cycle that steps forward: the DateUtil month date
                // plus one day.
                dateAtCycle = DateUtil.getLastNatureDayOnMonth(accDate);
                dateAtCycle = DateUtil.nextDay(dateAtCycle, 1);
            } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_QUARTER)) {//计提周期为每季
                dateAtCycle = DateUtil.getFirstNatureDayOnQuarter(accDate);
                dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
            } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_QUARTER_END)) {//计提周期为每季
                dateAtCycle = DateUtil.getFirstNatureDayOnQuarterEnd(accDate);
                dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
            } else if (cycleType.equalsIgnoreCase(VocabularyConsts.HALF_YEAR)) {//计提周期为每半年
                dateAtCycle = DateUtil.getFirstNatureDayOnHalfYear(accDate);
                dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
            } else if (cycleType.equalsIgnoreCase(VocabularyConsts.EVERY_YEAR)) {//计提周期为每年
                dateAtCycle = DateUtil.getFirstNatureDayOnYear(accDate);
                dateAtCycle = DateUtil.nextDay(dateAtCycle, -1);
            } else {
                //默认计提周期为天处理
                dateAtCycle = accDate;
            }
            return dateAtCycle;
        }
        return null;
    }

    //计算基准日期、开始日期
    public Date calcOffsetDate(Date markDate, String holidayCode, String offsetDayType, int offsetDays) throws Exception {
        // Moves markDate by offsetDays on the holiday calendar, counting work days for DT_WORKDAY
        // and natural days for DT_NATURAL and DT_NA_WD. The type is compared ignoring case.
        // Returns null when any reference argument is null or when the type matches none of the
        // three.
        Date offsetDate = null;

        if (markDate != null && holidayCode != null && offsetDayType != null) {
            //推算基准日
            if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_WORKDAY)) //基准日类型为工作日
            {
                offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate, holidayCode, offsetDays, "DATETYPE_WORK");
            } else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NATURAL)) //基准日类型为自然日
            {
                offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate, holidayCode, offsetDays, "DATETYPE_NATURE");
            } else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NA_WD)) //基准日类型为自然日，非工作日顺延
            {
                offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate, holidayCode, offsetDays, "DATETYPE_NATURE");

                // DT_NA_WD rolls a natural-day result that is not a work day forward by one work
                // day.
                if (!HolidaysAide.isWorkDay(offsetDate, holidayCode)) {
                    //如果结算日不是工作日，则取下一工作日
                    offsetDate = HolidaysAide.getTargetDateOnHoliday(offsetDate, holidayCode, 1, "DATETYPE_WORK");
                }
            }
            return offsetDate;
        }
        return null;
    }

    //基础费用数据
    public double GetBaseFee(AccrDefeBusi accrDefeBusi, Date accDate, Date feeDate, List<InvePara> chargingBase) throws Exception {
        // Computes the base amount for the specified-base mode from the cboBase setting: the
        // balance of one group of accounts (JFJZ_HSXMYE), one account's movement over a day
        // (JFJZ_HSXMFSE), or the smaller balance of two groups (JFJZ_MIN_HSXMYE). The account
        // filters arrive as JSON in the setting's C_CTL_EXTEND. Any other value, a null business
        // or null settings yields 0.
        AssetStatsService assetDao = null;
        assetDao = new AssetStatsService();
        assetDao.setDbConn(this.getDbConn());
        AssetReportStatistic assetReport = new AssetReportStatistic();
        assetReport.setDbConn(this.getDbConn());

        ActStatistic actStat = new ActStatistic();
        actStat.setDbConn(this.getDbConn());
        double result = 0;
        try {
            if (accrDefeBusi == null || chargingBase == null) {
                return 0;
            }
            // If cboBase appears more than once, the last row wins. With none, paraValue stays
            // null and no branch matches.
            String paraValue = null;
            String paraExtend = null;
            
            for(InvePara invePara : chargingBase){
            	if("cboBase".equals(invePara.getC_PARA_CODE())){
            		paraValue = invePara.getC_PARA_VALUE();
                    paraExtend = invePara.getC_CTL_EXTEND();
            	}
            }
            
            // 对应的全部基础费用类型
            if ("JFJZ_HSXMYE".equals(paraValue)) {
                // 1.核算项目余额
            	 double hsxmye1 = 0;
                 List<DaiItemPara> list = null;
                 try {
                     // A JSON parse failure is swallowed and leaves list null, which makes this
                     // branch return 0.
                     list = JsonUtil.toList(paraExtend, DaiItemPara.class);
                 } catch (Exception e){
                 }
                 List<DaiItemPara> list1 = new ArrayList<DaiItemPara>();
                 if(list !=null) {
                        for (DaiItemPara daiItemPara : list) {
                            // C_DV_VAR_DUR doubles as a group tag here: rows tagged rtb1 form the
                            // group. The tag is cleared so that getZcjzSum does not turn it into a
                            // C_DV_VAR_DUR filter.
                            if ("rtb1".equals(daiItemPara.getC_DV_VAR_DUR())) {
                                daiItemPara.setC_DV_VAR_DUR(null);
                                list1.add(daiItemPara);
                            }
                        }
                 }
             // The balance is read as of feeDate, the base date that originMoney computed.
             if (list1!=null && list1.size()>0) {
            	 hsxmye1 = getZcjzSum(accrDefeBusi, feeDate, list1);
              }
                result = hsxmye1;
                return result;
            } else if ("JFJZ_HSXMFSE".equals(paraValue)) {
                // 2.核算项目发生额
                List<DaiItemPara> list = null;
                try {
                    list = JsonUtil.toList(paraExtend, DaiItemPara.class);
                } catch (Exception e) {
                }
                if (list != null ) {
            		// Only the first filter row is used. Its C_DV_BASE_DATE setting is wrapped in
            		// a throwaway InvePara, so GetFeeBaseDate can turn it into the date whose
            		// movement is read.
            		DaiItemPara para = list.get(0);
            		//不看币种分类
                    para.setC_DV_VAR_DUR(null);
            		InvePara invePara = new InvePara();
            		invePara.setC_PARA_VALUE(para.getC_DV_BASE_DATE());//基准日期类型
            		Date date = this.GetFeeBaseDate(accrDefeBusi, feeDate,invePara);//取发生额的日期
                	
                    // eList hands the filter values to accrualFunc in a fixed sequence of 16
                    // slots, with null in the ninth; keep that sequence when adding fields.
                    List<String> eList = new ArrayList<String>();
                    //1参考项
                    eList.add(para.getC_SEC_VAR_CODE());
                    eList.add(para.getC_MKT_CODE());
                    eList.add(para.getC_DV_INVEST_CLS());//投资类型
                    eList.add(para.getC_DTA_CODE());
                    eList.add(para.getC_DV_ISSUE_MODE());
                    eList.add(para.getC_TD_CHAN_CODE());
                    eList.add(para.getC_DC_CODE());
                    eList.add(para.getC_SEC_CODE());
                    eList.add(null);
                    eList.add(para.getC_DV_ACC_TYPE());//交易目的
                  //2参考项
                    eList.add(para.getC_CA_CODE());
                    eList.add(para.getC_DV_FEE_TYPE());
                    eList.add(para.getC_FEE_CODE());
                    eList.add(para.getC_DS_CODE());
                    eList.add(para.getC_NET_CODE());
                    eList.add(para.getC_PORT_CLS_CODE());//投资组合分类
                    // The period passed runs from the day before date up to date. YYFY_JDFX_JF
                    // reads with direction 1 and YYFY_JDFX_DF with -1; any other value returns the
                    // -1 reading minus the 1 reading. C_DV_JDFX is required, because
                    // equalsIgnoreCase is called on it.
                    if(list.get(0).getC_DV_JDFX().equalsIgnoreCase("YYFY_JDFX_JF")){//如果是计提，按照借方发生额取数
                        result = actStat.accrualFunc(accrDefeBusi.getC_PORT_CODE(),
                                YssFun.addDay(date, -1),
                                date,
                                list.get(0).getC_PORT_CLS_CODE(),
                                list.get(0).getC_DAI_CODE(), 1,
                                "1", eList,"");
                        return result;
                    }else if(list.get(0).getC_DV_JDFX().equalsIgnoreCase("YYFY_JDFX_DF")){ //如果是摊销，按照贷方发生额取数
                        result = actStat.accrualFunc(accrDefeBusi.getC_PORT_CODE(),
                                YssFun.addDay(date, -1),
                                date,
                                list.get(0).getC_PORT_CLS_CODE(),
                                list.get(0).getC_DAI_CODE(), -1,
                                "1", eList,"");
                        return result;
                    }else {//如果是计提加摊销，按照贷方发生额减借方发生额取数
                        // For combined accrual and amortization, accrualFunc runs twice over the
                        // same period, once for each direction.
                        result = YssD.sub(actStat.accrualFunc(accrDefeBusi.getC_PORT_CODE(),
                                YssFun.addDay(date, -1),
                                date,
                                list.get(0).getC_PORT_CLS_CODE(),
                                list.get(0).getC_DAI_CODE(), -1,
                                "1", eList,""),
                                actStat.accrualFunc(accrDefeBusi.getC_PORT_CODE(),
                                YssFun.addDay(date, -1),
                                date,
                                list.get(0).getC_PORT_CLS_CODE(),
                                list.get(0).getC_DAI_CODE(), 1,
                                "1", eList,""));
                        return result;
                    }
                }
                // Reached when the JSON did not parse, so result is still 0.
                return result;
            } else if ("JFJZ_MIN_HSXMYE".equals(paraValue)) {
            	//3.两组核算项目余额取小
            	 double hsxmye1 = 0;
                 double hsxmye2 = 0;
                 List<DaiItemPara> list = null;
                 try {
                     list = JsonUtil.toList(paraExtend, DaiItemPara.class);
                 } catch (Exception e){}
                 List<DaiItemPara> list1 = new ArrayList<DaiItemPara>();
                 List<DaiItemPara> list2 = new ArrayList<DaiItemPara>();
                 if(list !=null) {
                     for (DaiItemPara daiItemPara : list) {
                         // Rows tagged rtb1 and rtb2 form two groups, each tag cleared for the
                         // same reason as above. An untagged row belongs to neither group.
                         if ("rtb1".equals(daiItemPara.getC_DV_VAR_DUR())) {
                             daiItemPara.setC_DV_VAR_DUR(null);
                             list1.add(daiItemPara);
                         }
                         if ("rtb2".equals(daiItemPara.getC_DV_VAR_DUR())) {
                             daiItemPara.setC_DV_VAR_DUR(null);
                             list2.add(daiItemPara);
                         }
                     }
                 }
                 // An empty group keeps its total at 0 and still takes part in the comparison. A
                 // filled group with a positive balance set against an empty one therefore yields
                 // 0, and a tie returns the first group.
                 if (list1!=null && list1.size()>0) {
                     hsxmye1 = getZcjzSum(accrDefeBusi, feeDate, list1);
                 }
                 if (list2!=null && list2.size()>0) {
                     hsxmye2 = getZcjzSum(accrDefeBusi, feeDate, list2);
                 }
                     if (hsxmye1 <= hsxmye2) {
                         result = hsxmye1;
                         return result;
                     } else {
                         result = hsxmye2;
                     }
                }
            return result;
        } catch (Exception ex) {
            // Errors are logged by message and rethrown unchanged.
            logger.log(ex.getMessage());
            throw ex;
        }
    }
    

    public double getZcjzSum(AccrDefeBusi accrDefeBusi, Date accDate, List<DaiItemPara> daiItemParas) throws Exception {
        // Sums the port-currency balance N_PORT_MONEY for each filter row and returns the total
        // over all rows. Each row becomes one query. It combines stock balances at the latest
        // stock statistics date with rows from the accrual table and the temporary accrual table,
        // filtered by the row's non-blank fields and grouped by them. accDate here is the fee date
        // that GetBaseFee passes in.
        Connection conn = null;

        ResultSet rs = null;
        PreparedStatement pst = null;
        StringBuffer mainSql = null;
        StringBuffer stockSql = null;
        StringBuffer whereSql = null;
        StringBuffer whereSql1 = null;
        StringBuffer groupSql = null;
        GroupCondition groupCondition = null;
        double result = 0;
        try {
            // One InvePara is reused across rows; only its C_PARA_VALUE is set per row, just
            // before GetFeeBaseDate reads it.
            InvePara invePara = new InvePara();
            for (DaiItemPara daiPara : daiItemParas) {
                String sql = "";
                List<String> paras = new ArrayList<String>();
                mainSql = new StringBuffer();
                stockSql = new StringBuffer();
                whereSql = new StringBuffer();
                whereSql1 = new StringBuffer();
                groupSql = new StringBuffer();
                groupCondition = new GroupCondition();
                // C_PORT_CODE is always a group field. Each non-blank filter below adds its column
                // to the WHERE text, the stock GROUP BY, the bind list and the group condition in
                // the same order, so all four stay aligned.
                groupCondition.addField("C_PORT_CODE");
                //加入公用条件
                whereSql1.append(" A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_STOCK = ? AND ");
                // The stock subquery also groups by B.N_FUND_WAY and the three amount columns,
                // because its select list uses them without aggregation.
                groupSql.append(" GROUP BY A.C_PORT_CODE,B.N_FUND_WAY,A.N_AMOUNT,A.N_ORIG_MONEY,A.N_PORT_MONEY, ");
                //以下加入与费用项有关的条件
                if (daiPara.getC_DAI_CODE() != null && daiPara.getC_DAI_CODE().trim().length() != 0) {
                    // A field counts as set only when it is non-null and not blank after trimming.
                    // A blank field leaves the query unfiltered on that column.
                    whereSql.append("A.C_DAI_CODE = ? AND ");
                    groupSql.append("A.C_DAI_CODE, ");
                    paras.add(daiPara.getC_DAI_CODE());
                    groupCondition.addField("C_DAI_CODE");
                }
                if (daiPara.getC_DC_CODE() != null && daiPara.getC_DC_CODE().trim().length() != 0) {
                    whereSql.append("A.C_DC_CODE = ? AND ");
                    groupSql.append("A.C_DC_CODE, ");
                    paras.add(daiPara.getC_DC_CODE());
                    groupCondition.addField("C_DC_CODE");
                }
                if (daiPara.getC_SEC_CODE() != null && daiPara.getC_SEC_CODE().trim().length() != 0) {
                    whereSql.append("A.C_SEC_CODE = ? AND ");
                    groupSql.append("A.C_SEC_CODE, ");
                    paras.add(daiPara.getC_SEC_CODE());
                    groupCondition.addField("C_SEC_CODE");
                }
                if (daiPara.getC_SEC_VAR_CODE() != null && daiPara.getC_SEC_VAR_CODE().trim().length() != 0) {
                    whereSql.append("A.C_SEC_VAR_CODE = ? AND ");
                    groupSql.append("A.C_SEC_VAR_CODE, ");
                    paras.add(daiPara.getC_SEC_VAR_CODE());
                    groupCondition.addField("C_SEC_VAR_CODE");
                }
                if (daiPara.getC_MKT_CODE() != null && daiPara.getC_MKT_CODE().trim().length() != 0) {
                    whereSql.append("A.C_MKT_CODE = ? AND ");
                    groupSql.append("A.C_MKT_CODE, ");
                    paras.add(daiPara.getC_MKT_CODE());
                    groupCondition.addField("C_MKT_CODE");
                }
                if (daiPara.getC_DTA_CODE() != null && daiPara.getC_DTA_CODE().trim().length() != 0) {
                    whereSql.append("A.C_DTA_CODE = ? AND ");
                    groupSql.append("A.C_DTA_CODE, ");
                    paras.add(daiPara.getC_DTA_CODE());
                    groupCondition.addField("C_DTA_CODE");
                }
                if (daiPara.getC_DV_ISSUE_MODE() != null && daiPara.getC_DV_ISSUE_MODE().trim().length() != 0) {
                    whereSql.append("A.C_DV_ISSUE_MODE = ? AND ");
                    groupSql.append("A.C_DV_ISSUE_MODE, ");
                    paras.add(daiPara.getC_DV_ISSUE_MODE());
                    groupCondition.addField("C_DV_ISSUE_MODE");
                }
                if (daiPara.getC_DV_VAR_DUR() != null && daiPara.getC_DV_VAR_DUR().trim().length() != 0) {
                    whereSql.append("A.C_DV_VAR_DUR = ? AND ");
                    groupSql.append("A.C_DV_VAR_DUR, ");
                    paras.add(daiPara.getC_DV_VAR_DUR());
                    groupCondition.addField("C_DV_VAR_DUR");
                }
                if (daiPara.getC_DV_INVEST_CLS() != null && daiPara.getC_DV_INVEST_CLS().trim().length() != 0) {
                    whereSql.append("A.C_DV_INVEST_CLS = ? AND ");
                    groupSql.append("A.C_DV_INVEST_CLS, ");
                    paras.add(daiPara.getC_DV_INVEST_CLS());
                    groupCondition.addField("C_DV_INVEST_CLS");
                }
                if (daiPara.getC_CA_CODE() != null && daiPara.getC_CA_CODE().trim().length() != 0) {
                    whereSql.append("A.C_CA_CODE = ? AND ");
                    groupSql.append("A.C_CA_CODE, ");
                    paras.add(daiPara.getC_CA_CODE());
                    groupCondition.addField("C_CA_CODE");
                }
                if (daiPara.getC_FEE_CODE() != null && daiPara.getC_FEE_CODE().trim().length() != 0) {
                    whereSql.append("A.C_FEE_CODE = ? AND ");
                    groupSql.append("A.C_FEE_CODE, ");
                    paras.add(daiPara.getC_FEE_CODE());
                    groupCondition.addField("C_FEE_CODE");
                }
                if (daiPara.getC_NET_CODE() != null && daiPara.getC_NET_CODE().trim().length() != 0) {
                    whereSql.append("A.C_NET_CODE = ? AND ");
                    groupSql.append("A.C_NET_CODE, ");
                    paras.add(daiPara.getC_NET_CODE());
                    groupCondition.addField("C_NET_CODE");
                }
                if (daiPara.getC_DV_ACC_TYPE() != null && daiPara.getC_DV_ACC_TYPE().trim().length() != 0) {
                    whereSql.append("A.C_DV_ACC_TYPE = ? AND ");
                    groupSql.append("A.C_DV_ACC_TYPE, ");
                    paras.add(daiPara.getC_DV_ACC_TYPE());
                    groupCondition.addField("C_DV_ACC_TYPE");
                }
                if (daiPara.getC_DV_FEE_TYPE() != null && daiPara.getC_DV_FEE_TYPE().trim().length() != 0) {
                    whereSql.append("A.C_DV_FEE_TYPE = ? AND ");
                    groupSql.append("A.C_DV_FEE_TYPE, ");
                    paras.add(daiPara.getC_DV_FEE_TYPE());
                    groupCondition.addField("C_DV_FEE_TYPE");
                }
                if (daiPara.getC_DS_CODE() != null && daiPara.getC_DS_CODE().trim().length() != 0) {
                    whereSql.append("A.C_DS_CODE = ? AND ");
                    groupSql.append("A.C_DS_CODE, ");
                    paras.add(daiPara.getC_DS_CODE());
                    groupCondition.addField("C_DS_CODE");
                }
                if (daiPara.getC_TD_CHAN_CODE() != null && daiPara.getC_TD_CHAN_CODE().trim().length() != 0) {
                    whereSql.append("A.C_TD_CHAN_CODE = ? AND ");
                    groupSql.append("A.C_TD_CHAN_CODE, ");
                    paras.add(daiPara.getC_TD_CHAN_CODE());
                    groupCondition.addField("C_TD_CHAN_CODE");
                }
                if (daiPara.getC_PORT_CLS_CODE() != null && daiPara.getC_PORT_CLS_CODE().trim().length() != 0) {
                    whereSql.append("A.C_PORT_CLS_CODE = ? AND ");
                    groupSql.append("A.C_PORT_CLS_CODE, ");
                    paras.add(daiPara.getC_PORT_CLS_CODE());
                    groupCondition.addField("C_PORT_CLS_CODE");
                }

                // whereSql1 always holds the common join and port/date condition, so this branch
                // always runs. WHERE is prefixed and the item filters are appended. Both buffers
                // end in ' AND ', so both are passed to delLastSplitMark; whereSql is reused by
                // the two accrual-table queries.
                if (whereSql1.length() > 0) {
                    whereSql1.insert(0, " WHERE ");

                    whereSql1 = whereSql1.append(whereSql.toString());
                    StringUtil.delLastSplitMark(whereSql1, " AND ");
                    StringUtil.delLastSplitMark(whereSql, " AND ");
                }

                // The GROUP BY always ends in ', ', which is cut off the same way.
                if (groupSql.length() > 0) {
                    StringUtil.delLastSplitMark(groupSql, ", ");
                }

                // Stock amounts are multiplied by the item's N_FUND_WAY, so balances carry their
                // sign before being summed.
                stockSql.append(" SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY ");

                String queryFieldsClause = null;
                String mainQueryFieldsClause = null;
                // groupCondition is never null at this point. The field list with the A prefix is
                // shared by the stock select and the outer select.
                if (groupCondition != null) {
                    queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
                    mainQueryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
                }

                stockSql.append(queryFieldsClause == null ? VocabularyConsts.Blank : ("," + queryFieldsClause));
                stockSql.append(" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B ");

                //组合证券持仓表条件
                sql = stockSql.toString() + whereSql1.toString() + groupSql.toString();

                //组合计提表条件
                String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(groupCondition);

                // The accrual-table SQL from StockStatsSqlWrapper gets the same item filters, with
                // the same A column prefix.
                actSql = actSql + " AND " + whereSql;

                //组合预测计提表条件
                String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(groupCondition);

                tempActSql = tempActSql + " AND " + whereSql;

                // The outer query sums the three sources by the group fields. UNION ALL keeps
                // equal rows that come from different sources.
                mainSql.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY ");
                mainSql.append(mainQueryFieldsClause == null ? VocabularyConsts.Blank : ("," + mainQueryFieldsClause));

                mainSql.append(" FROM ( ").append(sql).append(" UNION ALL ").append(actSql).append(" UNION ALL ").append(tempActSql)
                        .append(" ) A");
                if (mainQueryFieldsClause != null) {
                    mainSql.append(" GROUP BY ").append(mainQueryFieldsClause);
                }
                // The connection comes from getDbConn and is not closed here; only the statement
                // and the result set are.
                conn = this.getDbConn();
                pst = conn.prepareStatement(mainSql.toString());
                invePara.setC_PARA_VALUE(daiPara.getC_DV_BASE_DATE());
                // baseDate follows the row's C_DV_BASE_DATE and is bound only into the two
                // accrual-table subqueries. recentlyDate, the stock statistics date for the
                // instance's portfolio up to accDate, goes into all three.
                Date baseDate = this.GetFeeBaseDate(accrDefeBusi, accDate,invePara);
                Date recentlyDate = AdmStockStats.getStatsStockDate(this.getDbConn(), port, accDate);
                // Binds must follow the placeholder order of the SQL text. For the stock part that
                // is the port and stock date, then its item values. For each accrual table it is
                // the port, stock date and base date, plus the item values. Because paras is
                // reused, adding a filter changes the count in all three parts at once.
                int index = 1;
                //-------组合证券持仓子查询条件
                pst.setString(index++, accrDefeBusi.getC_PORT_CODE());
                pst.setDate(index++, YssFun.toSqlDate(recentlyDate));
                
                for (int i = 0; i < paras.size(); i++) {
                    pst.setString(index++, paras.get(i));
                }

                //-------组合计提子查询条件
                pst.setString(index++, accrDefeBusi.getC_PORT_CODE());
                pst.setDate(index++, YssFun.toSqlDate(recentlyDate));
                pst.setDate(index++, YssFun.toSqlDate(baseDate));
                for (int i = 0; i < paras.size(); i++) {
                    pst.setString(index++, paras.get(i));
                }

                //-------组合预提计提子查询条件
                pst.setString(index++, accrDefeBusi.getC_PORT_CODE());
                pst.setDate(index++, YssFun.toSqlDate(recentlyDate));
                pst.setDate(index++, YssFun.toSqlDate(baseDate));
                for (int i = 0; i < paras.size(); i++) {
                    pst.setString(index++, paras.get(i));
                }

                rs = pst.executeQuery();
                //只取第一条记录
                if (rs.next()) {
                    // Only the first result row is added for each filter row.
                    result += rs.getDouble("N_PORT_MONEY");
                }
                // Closed on every pass because rs and pst are reassigned on the next one; the
                // finally block repeats the close for the last pass or a failed one.
                DbFun.closeResultSetFinal(rs);
                DbFun.closeStatementFinal(pst);
            }
            return result;
        } catch (Exception ex) {
            throw ex;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }
  //真实的日期
  public Date GetFeeBaseDate(AccrDefeBusi accrDefeBusi, Date accDate,InvePara chargingBaseDate) throws Exception {
      // Turns the code in chargingBaseDate's C_PARA_VALUE into a date relative to accDate.
      // FOUND_DAY reads the portfolio build date, and PRE_FEE_DAY asks GetLastFeeDate. Returns
      // null for a null argument or an unknown code.
      if (accrDefeBusi == null || chargingBaseDate == null) {
          return null;
      }
      Date result = null;
      try {
          String baseDateValue = chargingBaseDate.getC_PARA_VALUE();
          //1是当日
          if (baseDateValue.equals("THAT_DAY")) {
              // THAT_DAY returns accDate itself, while PRE_DAY, EOM_LAST and EOY_LAST are derived
              // from accDate by CalendarUtil.
              result = accDate;
          } else if (baseDateValue.equals("PRE_WORKDAY")) {
              //2是前一工作日
              if (StringUtil.IsNullOrEmptyT(accrDefeBusi.getC_HDAY_CODE())) {
                  // PRE_WORKDAY needs the business's holiday calendar code; without it, a
                  // BusinessException is thrown.
                  throw new BusinessException("节假日群参数设置错误");
              }
              result = HolidaysAide.getTargetDateOnHoliday(accDate, accrDefeBusi.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
          } else if (baseDateValue.equals("PRE_DAY")) {
              //3是前一日
              result = CalendarUtil.GetPreDate(accDate);
          } else if (baseDateValue.equals("FOUND_DAY")) {
              //4是成立日
              result = GetPortBuildOrCloseDate(accrDefeBusi.getC_PORT_CODE(), false);
          } else if (baseDateValue.equals("EOM_LAST")) {
              //5是上月月末
              result = CalendarUtil.GetPreMonthLastDate(accDate);
          } else if (baseDateValue.equals("EOY_LAST")) {
              //6是上年末
              result = CalendarUtil.GetPreYearLastDate(accDate);
          } else if (baseDateValue.equals("PRE_FEE_DAY")) {
              //7是前次计提日
              result = this.GetLastFeeDate(accrDefeBusi, accDate);
          }
          return result;
      } catch (Exception ex) {
          // A YssRuntimeException is rethrown through a cast to BusinessException. Any other
          // exception is rewrapped as a new BusinessException carrying the same message.
          if (ex instanceof YssRuntimeException) {
              throw (BusinessException) ex;
          } else {
              throw new BusinessException(ex.getMessage());
          }
      }
  }

  /**
   * 得到组合的成立，清算日期
   *
   * @param portCode
   *            组合编号
   * @param isClose
   *            true为得到清算日期、false为得到成立日期
   * @return
   * @throws Exception
   */
  public Date GetPortBuildOrCloseDate(String portCode, boolean isClose) throws Exception {
      // Reads the portfolio row from t_p_ab_port and returns D_CLOSE when isClose is true,
      // otherwise D_BUILD. Returns null when the portfolio has no row.
      PreparedStatement pst = null;
      ResultSet rs = null;
      Date result = null;
      Connection conn = null;
      try {
          String sql = " select * from t_p_ab_port where c_port_code = ? ";
          conn = this.getDbConn();
          pst = conn.prepareStatement(sql);
          pst.setString(1, portCode);
          rs = pst.executeQuery();
          if (rs.next()) {
              result = isClose ? rs.getDate("D_CLOSE") : rs.getDate("D_BUILD");
          }
          return result;
      } catch (Exception ex) {
          logger.log(ex.getMessage());
          throw ex;
      } finally {
          DbFun.closeResultSetFinal(rs);
          DbFun.closeStatementFinal(pst);
      }
  }
  /**
   * 获取上次计提日
   *
   * @param accrDefeBusi
   * @return
   * @throws Exception
   */
  public Date GetLastFeeDate(AccrDefeBusi accrDefeBusi, Date busDate) throws Exception {
      // Returns the latest d_chk_acc in t_d_ai_act_val for the portfolio strictly before busDate,
      // across all of the portfolio's entries, not only this business. MAX over no rows still
      // gives one row holding NULL, so the fallback below runs.
      PreparedStatement pst = null;
      ResultSet rs = null;
      Date preFeeDate = null;
      Connection conn = null;
      try {
          StringBuffer buf = new StringBuffer();
          buf.append(" SELECT MAX(d_chk_acc) last_date FROM t_d_ai_act_val a WHERE a.c_port_code = ? ")
                  .append("AND a.d_chk_acc < ? ");
          conn = this.getDbConn();
          pst = conn.prepareStatement(buf.toString());
          pst.setString(1, accrDefeBusi.getC_PORT_CODE());
          pst.setDate(2, DbFun.sqlDate(busDate));
          rs = pst.executeQuery();
          if (rs.next()) {
              preFeeDate = rs.getDate(1);
          }
          //1.如果不存在上次计提数据,则默认为成立日
          if (preFeeDate == null) {
              // With no earlier entry, the portfolio's build date is used instead; it is null when
              // the portfolio row is missing.
              preFeeDate = this.GetPortBuildOrCloseDate(accrDefeBusi.getC_PORT_CODE(), false);
          }
          return preFeeDate;
      } catch (Exception ex) {
          logger.log(ex.getMessage());
          throw ex;
      } finally {
          DbFun.closeResultSetFinal(rs);
          DbFun.closeStatementFinal(pst);
      }
  }
  //浮动比较基础
  public double GetFloatCompBase(AccrDefeBusi accrDefeBusi, Date accDate, Date feeDate, InvePara floatCompBase) throws Exception {
      // Maps the comparison-base code in floatCompBase's C_PARA_VALUE to one AssetStatsService
      // figure for the portfolio, taken at feeDate, or at accDate when feeDate is null. Unknown
      // codes and null arguments return 0.
      AssetStatsService assetDao = new AssetStatsService();
      assetDao.setDbConn(this.getDbConn());

      if (accrDefeBusi == null || floatCompBase == null) {
          return 0;
      }
      double result = 0;
      String floatCompBaseValue = floatCompBase.getC_PARA_VALUE();
      Date chargingBaseDate = feeDate;
      if (chargingBaseDate == null) {
          chargingBaseDate = accDate;
      }

      if (floatCompBaseValue.equals("BJJZ_ZCSSFE")) {
          //1是当日实收份额
          result = assetDao.assetShare(accrDefeBusi.getC_PORT_CODE(), "",chargingBaseDate);
      } else if (floatCompBaseValue.equals("BJJZ_ZCSSZB")) {
          //2当日实收资本
          result = assetDao.assetShareMoney(accrDefeBusi.getC_PORT_CODE(), "",chargingBaseDate);
      } else if (floatCompBaseValue.equals("BJJZ_ZCJZSZ")) {
          //3资产净值市值
          result = assetDao.assetNetValue(accrDefeBusi.getC_PORT_CODE(), chargingBaseDate);
      } else if (floatCompBaseValue.equals("BJJZ_ZCJZCB")) {
          //4资产净值成本
          result = assetDao.assetNetValueCost(accrDefeBusi.getC_PORT_CODE(), "",chargingBaseDate);
      } else if (floatCompBaseValue.equals("BJJZ_LSZGDWJZ")) {
          //5历史最高单位净值
          result = assetDao.getHistoryMaxNav(accrDefeBusi.getC_PORT_CODE(), chargingBaseDate);
      } else if (floatCompBaseValue.equals("BJJZ_LSZGLJDWJZ")) {
          //6历史最高累计单位净值
          result = assetDao.getHistoryMaxLjDwjz(accrDefeBusi.getC_PORT_CODE(), chargingBaseDate);
      } else if (floatCompBaseValue.equals("BJJZ_LSZGZCJZ")) {
          //7历史最高资产净值
          result = assetDao.getHistoryMaxZcjz(accrDefeBusi.getC_PORT_CODE(), chargingBaseDate);
      } else if (floatCompBaseValue.equals("BJJZ_DWJZ")) {
          //8单位净值
          result = assetDao.unitNetValue(accrDefeBusi.getC_PORT_CODE(), "", chargingBaseDate);
      }

      return result;
  }

}
