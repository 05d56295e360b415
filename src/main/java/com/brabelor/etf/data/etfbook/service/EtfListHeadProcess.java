/*
 * Builds the column-header descriptors (HeadKey: key, display text, alignment, format pattern and
 * sometimes a service id) for several ETF data grids. Three public builders each return a new,
 * fixed list of columns. extendListHead instead appends repeated column groups to the header list
 * that a QueryRes already holds, picking the group shape by comparing a type string with
 * VocabularyConsts constants. The class holds no fields, so every call builds fresh HeadKey
 * objects and calls can come in any order. On the makeup path, numbered groups are appended first
 * and the force group last, with convertTimes supplying the ordinal in each numbered label.
 */
package com.brabelor.etf.data.etfbook.service;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless, so one instance can be shared or a new one made per request; the class does no
 * filtering and fetches no data, it only describes columns.
 */
public class EtfListHeadProcess {

    /**
     * 根据表头类型对结果表头进行扩展
     * 生成的是表头项（非数据项）
     *
     * @param makeUpTimes
     * @param vocabularyConsts
     * @param res
     * @param hasForce
     */
    public void extendListHead(final int makeUpTimes, final String vocabularyConsts, final QueryRes res, final boolean hasForce) {
          // The four checks are separate ifs rather than else-ifs, so each constant is tested on
          // its own. A string that matches none of them leaves res untouched. Calling equals on
          // the parameter means vocabularyConsts must not be null. makeUpTimes is the repeat count
          // for every branch, so zero or a negative value adds no repeated groups.
          if (vocabularyConsts.equals(VocabularyConsts.MAKEUP_TIMES)) {
              // Only this branch reads hasForce; the force columns are appended after the numbered
              // makeup groups.
              buildMakeUpListHead(makeUpTimes, res, hasForce);
          }
          if (vocabularyConsts.equals(VocabularyConsts.SG_TIMES)) {
              // Send-stock, allotment and dividend groups ignore hasForce and add no force
              // columns.
              buildSendStockListHead(makeUpTimes, res);
          }
          if (vocabularyConsts.equals(VocabularyConsts.PG_TIMES)) {
              buildAllotmentListHead(makeUpTimes, res);
          }
          if (vocabularyConsts.equals(VocabularyConsts.DJPX_TIMES)) {
              buildDividendListHead(makeUpTimes, res);
          }
    }

    /**
     * 生成基础表头，用于扩展
     *
     * @return
     */
    public List<HeadKey> buildListHead() {
        // Returns a new list on each call and leaves any QueryRes alone; callers attach it
        // themselves. The order of add calls is the column order.
        final List<HeadKey> headKeyList = new ArrayList<>();

        // Each column gets its own HeadKey instance. The list keeps references, so changing
        // headkey after add without first reassigning it would change a column that is already in
        // the list.
        HeadKey headkey = new HeadKey();
        headkey.setKey("C_SEC_CODE");
        headkey.setText("证券内码");
        headkey.setAlign("L");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("D_TRADE");
        headkey.setText("申赎日期");
        headkey.setAlign("L");
        // "yyyy-MM-dd" is the date pattern used by every date column in this class.
        headkey.setFormat("yyyy-MM-dd");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_WAY");
        headkey.setText("类型");
        headkey.setAlign("L");
        // The format is set explicitly to an empty string here, while the last three columns of
        // this list never call setFormat and keep whatever HeadKey holds by default.
        headkey.setFormat("");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_REPL_AMOUNT");
        headkey.setText("数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_PRICE");
        headkey.setText("T日收盘价");
        headkey.setAlign("R");
        // The closing price allows up to twelve optional fraction digits, four more than the
        // exchange-rate columns' eight and nine more than the amount columns' three.
        headkey.setFormat("#,##0.############");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_RATE");
        headkey.setText("汇率");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.########");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_REPL_PORT");
        headkey.setText("替代金额");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_RTN_PORT");
        headkey.setText("可退替代款");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        // D_QY_DATE and N_QY_RATE repeat the display texts of other columns (日期, 汇率). Only the key
        // tells them apart, so code that looks columns up should match on key, not on text.
        headkey.setKey("D_QY_DATE");
        headkey.setText("日期");
        headkey.setAlign("L");
        headkey.setFormat("yyyy-MM-dd");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_QY_RATE");
        headkey.setText("汇率");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.########");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        // N_SG_AMOUNT and N_SG_AMOUNT_REM also appear in buildSendStockListHead with the same
        // texts. Here N_SG_AMOUNT_REM uses "#,##0.###", whereas that method uses "#,##0.##".
        headkey.setKey("N_SG_AMOUNT");
        headkey.setText("总数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_SG_AMOUNT_REM");
        headkey.setText("实际数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_FHPX_YB_REPL");
        headkey.setText("总派息");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_PG_BB_REPL");
        headkey.setText("权证价值");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        // The BP_ columns come in eight-column groups (date, quantity, unit cost, rate,
        // replacement amount, makeup cost, payable replacement, refundable replacement) with the
        // suffixes _GC, _1, _2, _3 and _FORCE. The number of groups is fixed here, unlike the
        // loop-driven groups appended by extendListHead.
        headkey.setKey("BP_D_MAKEUP_GC");
        headkey.setText("日期");
        headkey.setAlign("L");
        headkey.setFormat("yyyy-MM-dd");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        // The quantity in the _GC group uses "#,##0.###", while the quantity columns in the
        // numbered and force groups use "#,##0.##".
        headkey.setKey("BP_N_MAKEUP_AMOUNT_GC");
        headkey.setText("数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_UNIT_ORIG_GC");
        headkey.setText("单位成本");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_RATE_GC");
        headkey.setText("汇率");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.########");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        // This list's BP_ groups use the key stems N_MAKEUP_REPL_PORT, N_MAKEUP_PORT, N_REPL_PORT
        // and N_RTN_PORT. Row data shown under these headers must carry these exact keys, which
        // are not the same set of stems that buildMakeUpListHead generates.
        headkey.setKey("BP_N_MAKEUP_REPL_PORT_GC");
        headkey.setText("替代金额");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_MAKEUP_PORT_GC");
        headkey.setText("补券成本");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_REPL_PORT_GC");
        headkey.setText("应付替代款");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_RTN_PORT_GC");
        headkey.setText("可退替代款");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        // Numbered group one. Its key suffix is the plain digit, not the ordinal word that
        // buildMakeUpListHead puts into its labels.
        headkey.setKey("BP_D_MAKEUP_1");
        headkey.setText("日期");
        headkey.setAlign("L");
        headkey.setFormat("yyyy-MM-dd");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_MAKEUP_AMOUNT_1");
        headkey.setText("数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_UNIT_ORIG_1");
        headkey.setText("单位成本");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_RATE_1");
        headkey.setText("汇率");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.########");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_MAKEUP_REPL_PORT_1");
        headkey.setText("替代金额");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_MAKEUP_PORT_1");
        headkey.setText("补券成本");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_REPL_PORT_1");
        headkey.setText("应付替代款");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_RTN_PORT_1");
        headkey.setText("可退替代款");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_D_MAKEUP_2");
        headkey.setText("日期");
        headkey.setAlign("L");
        headkey.setFormat("yyyy-MM-dd");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_MAKEUP_AMOUNT_2");
        headkey.setText("数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_UNIT_ORIG_2");
        headkey.setText("单位成本");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_RATE_2");
        headkey.setText("汇率");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.########");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_MAKEUP_REPL_PORT_2");
        headkey.setText("替代金额");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_MAKEUP_PORT_2");
        headkey.setText("补券成本");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_REPL_PORT_2");
        headkey.setText("应付替代款");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_RTN_PORT_2");
        headkey.setText("可退替代款");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_D_MAKEUP_3");
        headkey.setText("日期");
        headkey.setAlign("L");
        headkey.setFormat("yyyy-MM-dd");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_MAKEUP_AMOUNT_3");
        headkey.setText("数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_UNIT_ORIG_3");
        headkey.setText("单位成本");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_RATE_3");
        headkey.setText("汇率");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.########");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_MAKEUP_REPL_PORT_3");
        headkey.setText("替代金额");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_MAKEUP_PORT_3");
        headkey.setText("补券成本");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_REPL_PORT_3");
        headkey.setText("应付替代款");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_RTN_PORT_3");
        headkey.setText("可退替代款");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        // The force group is always part of this fixed list, whatever hasForce is elsewhere.
        headkey.setKey("BP_D_MAKEUP_FORCE");
        headkey.setText("日期");
        headkey.setAlign("L");
        headkey.setFormat("yyyy-MM-dd");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_MAKEUP_AMOUNT_FORCE");
        headkey.setText("数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_UNIT_ORIG_FORCE");
        headkey.setText("单位成本");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_RATE_FORCE");
        headkey.setText("汇率");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.########");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_MAKEUP_REPL_PORT_FORCE");
        headkey.setText("替代金额");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_MAKEUP_PORT_FORCE");
        headkey.setText("补券成本");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_REPL_PORT_FORCE");
        headkey.setText("应付替代款");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("BP_N_RTN_PORT_FORCE");
        headkey.setText("可退替代款");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        // Trailing summary columns. N_REM_AMOUNT_SY, N_RTN_SUM_PORT_SY, N_RTN_PORT_IV_SY and
        // D_REF_SY share keys with buildMainListHead but carry different texts and formats here.
        headkey.setKey("N_REM_AMOUNT_SY");
        headkey.setText("数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_REM_RATE");
        headkey.setText("汇率");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.########");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_RTN_SUM_PORT_SY");
        headkey.setText("实际应退合计");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_RTN_PORT_IV_SY");
        headkey.setText("可退替代款估值增值");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.###");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("C_SH_ACC_CODE");
        headkey.setText("股东账户");
        headkey.setAlign("L");
        headkey.setFormat("");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("D_REF_SY");
        headkey.setText("退款日期");
        headkey.setAlign("L");
        headkey.setFormat("yyyy-MM-dd");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        // The last three columns are text identifiers; they set no format and keep the HeadKey
        // default.
        headkey.setKey("C_TD_CHAN_CODE");
        headkey.setText("交易席位");
        headkey.setAlign("L");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("C_SETT_CODE");
        headkey.setText("结算编号");
        headkey.setAlign("L");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("C_TD_NO");
        headkey.setText("成交编号");
        headkey.setAlign("L");
        headKeyList.add(headkey);

        return headKeyList;
    }


    /**
     * Appends five dividend columns per iteration (date, plus total and actual payout, each in
     * original and local currency). The loop index never enters the key or the text, so times = 3
     * appends fifteen columns in which each of the five keys appears three times in the same
     * order.
     */
    private void buildDividendListHead(final int times, final QueryRes res) {
        // Columns are collected in a local list and added to res in one addAll call, so they land
        // after any headers already in res, keeping their internal order.
        final List<HeadKey> headKeyList = new ArrayList<>();
        for (int i = 1; i <= times; i++) {
            HeadKey headkey = new HeadKey();
            headkey.setKey("D_FHPX");
            headkey.setText("派息日期");
            headkey.setAlign("L");
            headkey.setFormat("yyyy-MM-dd");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("N_FHPX_YB_REPL");
            headkey.setText("总派息（原币）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("N_FHPX_YB_REM");
            headkey.setText("实际派息（原币）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("N_FHPX_BB_REPL");
            headkey.setText("总派息（本币）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("N_FHPX_BB_REM");
            headkey.setText("实际派息（本币）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);
        }
        res.getHeadKeyList().addAll(headKeyList);
    }

    /**
     * Same shape as the dividend builder, for allotment: five columns per iteration whose keys and
     * texts do not depend on i. For example, times = 2 appends D_PG, N_PG_YB_REPL, N_PG_YB_REM,
     * N_PG_BB_REPL, N_PG_BB_REM twice.
     */
    private void buildAllotmentListHead(final int times, final QueryRes res) {
        final List<HeadKey> headKeyList = new ArrayList<>();
        for (int i = 1; i <= times; i++) {
            HeadKey headkey = new HeadKey();
            headkey.setKey("D_PG");
            headkey.setText("配股日期");
            headkey.setAlign("L");
            headkey.setFormat("yyyy-MM-dd");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("N_PG_YB_REPL");
            headkey.setText("权证价值（原币）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("N_PG_YB_REM");
            headkey.setText("实际权证价值（原币）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("N_PG_BB_REPL");
            headkey.setText("权证价值（本币）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("N_PG_BB_REM");
            headkey.setText("实际权证价值（本币）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);
        }
        // Appends after whatever header entries res already holds; this builder never clears or
        // replaces them.
        res.getHeadKeyList().addAll(headKeyList);
    }

    /**
     * Three columns per iteration (date, total quantity, actual quantity) with unnumbered keys, so
     * times = 2 appends six columns and each key appears twice.
     */
    private void buildSendStockListHead(final int times, final QueryRes res) {
        final List<HeadKey> headKeyList = new ArrayList<>();
        for (int i = 1; i <= times; i++) {
            HeadKey headkey = new HeadKey();
            headkey.setKey("D_ZQSP_SGD");
            headkey.setText("送股日期");
            headkey.setAlign("L");
            headkey.setFormat("yyyy-MM-dd");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("N_SG_AMOUNT");
            headkey.setText("总数量");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("N_SG_AMOUNT_REM");
            headkey.setText("实际数量");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);
        }
        res.getHeadKeyList().addAll(headKeyList);
    }

    /**
     * main dataGrid表头
     *
     * @return
     */
    public List<HeadKey> buildMainListHead() {
        // Builds the fixed header of the main grid as a new list that is not attached to res. Most
        // money figures come as original-currency / local-currency pairs, such as N_REPL_ORIG
        // beside N_REPL_PORT. Every numeric column here uses "#,##0.##".
        final List<HeadKey> headKeyList = new ArrayList<>();
        HeadKey headkey = new HeadKey();
        headkey.setKey("C_SEC_CODE");
        headkey.setText("证券内码");
        headkey.setAlign("L");
        headkey.setFormat("");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("D_TRADE");
        headkey.setText("申赎日期");
        headkey.setAlign("L");
        headkey.setFormat("yyyy-MM-dd");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_WAY");
        headkey.setText("类型");
        headkey.setAlign("L");
        headkey.setFormat("");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_REPL_AMOUNT");
        headkey.setText("数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_PRICE");
        headkey.setText("T日收盘价");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("C_DC_CODE");
        headkey.setText("交易币种");
        headkey.setAlign("L");
        headkey.setFormat("#,##0.##");
        // The only column in this list that names a service id; no other column here calls
        // setServiceId.
        headkey.setServiceId("IDCDataService");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_RATE");
        headkey.setText("T日汇率");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("C_SH_ACC_CODE");
        headkey.setText("股东账户");
        headkey.setAlign("L");
        headkey.setFormat("");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        // Each _ORIG key is the original-currency (原币) figure and the matching _PORT key the
        // local-currency (本币) one; the pairs sit next to each other so the two currencies read
        // side by side.
        headkey.setKey("N_REPL_ORIG");
        headkey.setText("替代金额(原币)");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_REPL_PORT");
        headkey.setText("替代金额(本币)");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_RTN_ORIG");
        headkey.setText("可退替代款(原币)");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_RTN_PORT");
        headkey.setText("可退替代款(本币)");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_REM_AMOUNT_SY");
        headkey.setText("剩余数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_RTN_SUM_ORIG_SY");
        headkey.setText("实际应退合计(原币)");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_RTN_SUM_PORT_SY");
        headkey.setText("实际应退合计(本币)");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_RTN_ORIG_IV_SY");
        headkey.setText("可退替代款估值增值（原币）");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_RTN_PORT_IV_SY");
        headkey.setText("可退替代款估值增值（本币）");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        // Refund date closes the main header; extendListHead can append further groups after it
        // when the same res list is used.
        headkey.setKey("D_REF_SY");
        headkey.setText("退款日期");
        headkey.setAlign("L");
        headkey.setFormat("yyyy-MM-dd");
        headKeyList.add(headkey);

        return headKeyList;

    }


    /**
     * 构建dataGrid动态表头
     * 每组数字带1（2...）序号
     *
     * @param makeUpTimes
     * @param res
     * @param hasForce
     */
    private void buildMakeUpListHead(final int makeUpTimes, final QueryRes res, final boolean hasForce) {
        // For each i from 1 to makeUpTimes it adds ten columns whose keys end in the digit i and
        // whose texts end in a "第…次" tag built from convertTimes(i). For i = 2 the first key is
        // BP_D_MAKEUP_2 and its text is "日期（补票）（第" + convertTimes(2) + "次）". Above 9 the key still
        // gets the digit, but convertTimes returns an empty string, so the label reads "（第次）".
        final List<HeadKey> headKeyList = new ArrayList<>();
        for (int i = 1; i <= makeUpTimes; i++) {

            HeadKey headkey = new HeadKey();
            String timesConvert = convertTimes(i);
            // String.valueOf(i) produces the plain decimal digits, so group 10 gets the suffix _10
            // in its keys.
            headkey.setKey("BP_D_MAKEUP_" + String.valueOf(i));
            headkey.setText("日期（补票）" + "（" + "第" + timesConvert + "次）");
            headkey.setAlign("L");
            headkey.setFormat("yyyy-MM-dd");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_MAKEUP_AMOUNT_" + String.valueOf(i));
            headkey.setText("数量" + "（" + "第" + timesConvert + "次）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_UNIT_ORIG_" + String.valueOf(i));
            headkey.setText("单位成本(原币)" + "(" + "第" + timesConvert + "次）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_RATE_" + String.valueOf(i));
            headkey.setText("汇率" + "(" + "第" + timesConvert + "次"+"）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            // These dynamic groups carry separate _ORIG and _PORT keys for makeup cost, refundable
            // and payable replacement, ten columns per group against the eight in buildListHead's
            // fixed groups.
            headkey.setKey("BP_N_MAKEUP_ORIG_" + String.valueOf(i));
            headkey.setText("补票成本(原币)" + "(" + "第" + timesConvert + "次）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_MAKEUP_PORT_" + String.valueOf(i));
            headkey.setText("补票成本(本币)" + "(" + "第" + timesConvert + "次）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_RTN_ORIG_" + String.valueOf(i));
            headkey.setText("可退替代款(原币)" + "(" + "第" + timesConvert + "次）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_RTN_PORT_" + String.valueOf(i));
            headkey.setText("可退替代款(本币)" + "(" + "第" + timesConvert + "次）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_REPL_ORIG_" + String.valueOf(i));
            headkey.setText("应付替代款(原币)" + "(" + "第" + timesConvert + "次）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_REPL_PORT_" + String.valueOf(i));
            headkey.setText("应付替代款(本币)" + "(" + "第" + timesConvert + "次）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);
        }
        // The numbered groups go into res before the force group, so force columns always come
        // after the last numbered group.
        res.getHeadKeyList().addAll(headKeyList);

        // 强制补票
        buildForceMakeUpHead(res, hasForce);
    }

    /**
     * 构建强制补票信息
     *
     * @param res
     * @param hasForce
     */
    private void buildForceMakeUpHead(final QueryRes res, final boolean hasForce) {
        // When hasForce is false, res is left unchanged. When it is true, ten columns mirroring
        // one numbered group are appended, with the suffix _FORCE in place of the digit and "强制补票"
        // in place of the ordinal tag.
        if (hasForce) {
            final List<HeadKey> headKeyList = new ArrayList<>();
            HeadKey headkey = new HeadKey();
            headkey.setKey("BP_D_MAKEUP_FORCE");
            headkey.setText("日期（补票）" + "（" + "强制补票" + "）");
            headkey.setAlign("L");
            headkey.setFormat("yyyy-MM-dd");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_MAKEUP_AMOUNT_FORCE");
            headkey.setText("数量" + "（" + "强制补票" + "）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_UNIT_ORIG_FORCE");
            headkey.setText("单位成本(原币)" + "(" + "强制补票" + "）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_RATE_FORCE");
            headkey.setText("汇率" + "(" + "强制补票" + "）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_MAKEUP_ORIG_FORCE");
            headkey.setText("补票成本(原币)" + "(" + "强制补票" + "）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_MAKEUP_PORT_FORCE");
            headkey.setText("补票成本(本币)" + "(" + "强制补票" + "）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_RTN_ORIG_FORCE");
            headkey.setText("可退替代款(原币)" + "(" + "强制补票" + "）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_RTN_PORT_FORCE");
            headkey.setText("可退替代款(本币)" + "(" + "强制补票" + "）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_REPL_ORIG_FORCE");
            headkey.setText("应付替代款(原币)" + "(" + "强制补票" + "）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            headkey = new HeadKey();
            headkey.setKey("BP_N_REPL_PORT_FORCE");
            headkey.setText("应付替代款(本币)" + "(" + "强制补票" + "）");
            headkey.setAlign("R");
            headkey.setFormat("#,##0.##");
            headKeyList.add(headkey);

            // The addAll call sits inside the if, so only the true branch touches res.
            res.getHeadKeyList().addAll(headKeyList);
        }
    }

    /**
     * 将次数转换为对应的中文数字，超出1-9时返回空串
     *
     * @param i
     * @return
     */
    private String convertTimes(final int i) {
        // Starts from the empty string and overwrites it only when i is 1 through 9. Because i
        // holds a single value, at most one branch matches. Zero, negative numbers and 10 or more
        // all return "".
        String covert = "";
        if (i == 1) {
            covert = VocabularyConsts.ONE;
        }
        if (i == 2) {
            covert = VocabularyConsts.TWO;
        }
        if (i == 3) {
            covert = VocabularyConsts.THREE;
        }
        if (i == 4) {
            covert = VocabularyConsts.FOUR;
        }
        if (i == 5) {
            covert = VocabularyConsts.FIVE;
        }
        if (i == 6) {
            covert = VocabularyConsts.SIX;
        }
        if (i == 7) {
            covert = VocabularyConsts.SEVEN;
        }
        if (i == 8) {
            covert = VocabularyConsts.EIGHT;
        }
        if (i == 9) {
            covert = VocabularyConsts.NINE;
        }
        return covert;
    }


    /**
     * main dataGrid表头
     *
     * @return
     */
    public List<HeadKey> buildListHeadForUnitSkep() {
        // Builds a fixed header for another grid, returned as a new list. C_MKT_CODE and
        // C_SEC_CODE each appear twice: first as a plain code column, then again under the same
        // key with a service id and a "name" label. The two columns share one data field and
        // differ only in their service id.
        final List<HeadKey> headKeyList = new ArrayList<>();

        HeadKey headkey = new HeadKey();
        headkey.setKey("C_MKT_CODE");
        headkey.setText("市场代码");
        headkey.setAlign("L");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("C_MKT_CODE");
        headkey.setText("市场名称");
        headkey.setAlign("L");
        headkey.setServiceId("IMktDataService");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("C_SEC_CODE");
        headkey.setText("股票代码");
        headkey.setAlign("L");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("C_SEC_CODE");
        headkey.setText("股票名称");
        headkey.setAlign("L");
        headkey.setServiceId("ISecBaseInfoDataService");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        // Makeup date for this grid; the following columns are the basket quantity, the split and
        // consolidation ratios, and the subscription and redemption quantities.
        headkey.setKey("D_MAKEUP");
        headkey.setText("补卖券日期");
        headkey.setAlign("L");
        headkey.setFormat("yyyy-MM-dd");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_AMOUNT");
        headkey.setText("单位篮子成分股数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_RATIO_SONG");
        headkey.setText("送股");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_RATIO_SUOG");
        headkey.setText("缩股");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_MU_AMOUNT_SG");
        headkey.setText("申购");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_MU_AMOUNT_SH");
        headkey.setText("赎回");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        // The net, actual, common and remaining quantities that follow all use "#,##0.##", like
        // the other amounts in this list.
        headkey = new HeadKey();
        headkey.setKey("N_MU_NET_AMOUNT");
        headkey.setText("退补券净数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_MU_ACTUAL_AMOUNT");
        headkey.setText("实际退补券数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_MU_ACTUAL_PRICE");
        headkey.setText("实际退补券金额");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_MU_COMMON_AMOUNT");
        headkey.setText("公共数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_MU_REMAIN_AMOUNT");
        headkey.setText("未完成数量");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_PRICE");
        headkey.setText("收盘价");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.##");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_RATE");
        headkey.setText("汇率");
        headkey.setAlign("R");
        // Here N_RATE is given an empty format, while buildListHead and buildMainListHead give the
        // same key a numeric pattern.
        headkey.setFormat("");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        // The four unit-cost columns (subscription and redemption, each in original and local
        // currency) allow four optional fraction digits, more than the two used by the quantity
        // columns above.
        headkey.setKey("N_UNIT_COST_ORIG_SG");
        headkey.setText("申购原币");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.####");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_UNIT_COST_PORT_SG");
        headkey.setText("申购本币");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.####");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_UNIT_COST_ORIG_SH");
        headkey.setText("赎回原币");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.####");
        headKeyList.add(headkey);

        headkey = new HeadKey();
        headkey.setKey("N_UNIT_COST_PORT_SH");
        headkey.setText("赎回本币");
        headkey.setAlign("R");
        headkey.setFormat("#,##0.####");
        headKeyList.add(headkey);

        return headKeyList;
    }

}
