/*
 * Merges the day's settlement voucher rows for one portfolio and business type into fewer
 * vouchers. It also builds or updates waiting bond and fund trades from holding balances.
 * afterBusinessOper reads the R_D_AI_ACT_VAL rows, and getValOrderByRecordNUM groups clones of
 * them by entry count and voucher number. checkDAI decides which vouchers in a group may combine,
 * sumVals nets their money, and updateValNum renumbers and re-signs them before updateSumVal
 * deletes and rewrites the rows. getDqTradeData separately turns holding statistics into
 * per-security settlement quantity, interest, deposit and money, then either updates waiting
 * trades found by queryZqdfWhenTdMoneyIsZero or builds new ones with buildTradeData.
 */
package com.brabelor.dayf.act.after.oper;

import com.brabelor.cache.DaiCache;
import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.etfmaintrade.service.impl.TradeDataCommonService;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.act.after.AbAfterBusinessOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmSecStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ao.actkmconfig.dao.ActKmConfigSqlBuilder;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.pub.func.fi.adm.AdmFiPerHundredInterest;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.comm.pojo.Dai;
import dataservice.comm.pojo.SecBase;
import dataservice.service.ISettCaDataService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Description: 交易结算凭证合并
 * </p>
 */
public class AfterJyjsOper extends AbAfterBusinessOper {
    /**
     * Read only by getDqTradeData and buildTradeData to choose the query and the trade codes. It
     * starts empty. The businessType parameter of afterBusinessOper, updateSumVal and
     * getValOrderByRecordNUM shadows it, so setting this field has no effect on the merge path.
     */
    public String businessType="";
    /**
     * Both arguments go to the base class. updateSumVal later reads the inherited port and accDate
     * fields for its delete, so they must name the same portfolio and date that are passed to
     * afterBusinessOper.
     */
    public AfterJyjsOper(String port, Date date) {
        super(port, date);
    }
    /**
     * Returns num unchanged when the summary-booking parameter is not SBZC_HZJZ, when a cached
     * port has a data code other than ASS_SBJJ, or when no rows exist. Otherwise it returns the
     * last voucher number it assigned. Example: rows on vouchers 4 and 5 with matching entries
     * give a start of 3; both merge into voucher 4 and 4 is returned. The table is rewritten only
     * if 4 is below num.
     */
    @Override
    public int afterBusinessOper(String port, Date accDate,
            String businessType, int num) throws Exception {
        //TODO 确定合并凭证方式的条件。
        if(!VocabularyConsts.SBZC_HZJZ.equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_SBZCZJS))){
            //如果不是汇总记账，则不进行合并。
            return num;
        }
        // Port settings come from the shared port cache, not from a database query.
        PortCache cahce = (PortCache) CacheManager.getInstance().getCache(
                CacheGroup.PORT);
        Port portBean=cahce.getCacheByKey(port);
        // A port missing from the cache does not stop the merge. Only a port that is found and has
        // a different data code returns early.
        if(portBean!=null && !VocabularyConsts.ASS_SBJJ.equals(portBean.getC_DAT_CODE())){
            //此处判断确定是否是社保基金--->存在其他字典的账套板块就记账就好了
            return num;
        }
        List<Val> valList=getZQJSVals(port,accDate,businessType);
        if(valList==null || valList.isEmpty()){
            return num;
        }
        // getZQJSVals orders rows by N_VCH_NUM ascending, so the first row holds the smallest
        // voucher number and new numbers count upward from it, one per output voucher. Example:
        // rows on vouchers 3, 4 and 6 give a start of 2, so the first output voucher becomes 3.
        int initVchNum=valList.get(0).getN_VCH_NUM()-1;//初始化凭证号，一般为1，也有可能不为1。
        //每个凭证中科目分录个数为Key，凭证号为Key2，构造二级map
        HashMap<Integer, HashMap<Integer,List<Val>>> valsOrderByRecordNum=getValOrderByRecordNUM(port,accDate,businessType,valList);
        // Collects the rows of every output voucher, merged or only renumbered. updateSumVal
        // inserts exactly these rows after deleting all rows that match the same filter.
        List<Val> allSumVals=new ArrayList<>();//需要汇总的结算凭证
        //遍历相同分录个数的凭证，合并凭证。
        int cnt;
        // Vouchers are only compared with others that have the same number of entry rows, because
        // merging runs one count group at a time. Groups are visited in HashMap key order, and
        // that order decides which group receives the lower new voucher numbers.
        for(Integer cnt1 : valsOrderByRecordNum.keySet()){
            cnt=cnt1;
            //同类相同分录数的凭证集合
            HashMap<Integer, List<Val>> valsOfVchNum=valsOrderByRecordNum.get(cnt);
            //取出对应分录的凭证号集合
            Collection<Integer> keyset=valsOfVchNum.keySet();
            //将set集合转换成list集合
            List<Integer> vchList=new ArrayList<>(keyset);
            //降序排列凭证集合
            Collections.sort(vchList, Collections.reverseOrder());
            //已经合并过的凭证，之后不可以再进入比较循环
            List<Integer> mergedVchNum=new ArrayList<>();
            // After the descending sort, this loop starts from the last index and so takes base
            // vouchers in ascending number order, while the inner loop scans candidates from the
            // highest number down. Example: vouchers 3, 5 and 7 become [7, 5, 3]; voucher 3 is the
            // first base and 7 is the first candidate compared with it.
            for(int i=vchList.size()-1;i>=0;i--){
                //已经判断过，不用再判断。
                if(mergedVchNum.contains(vchList.get(i))){
                    // A voucher already absorbed into an earlier base, or already used as a base,
                    // is skipped, so each voucher contributes to only one output voucher.
                    continue;
                }
                //待合并凭证集合
                List<Val> initVals=valsOfVchNum.get(vchList.get(i));//初始值
                // Stays empty unless at least one candidate passes checkDAI. The first successful
                // sumVals call fills it from the base rows, and later calls add further candidates
                // onto those same rows.
                List<Val> tempSumVals=new ArrayList<>();
                //此循环是尚未合并过的凭证集合
                mergedVchNum.add(vchList.get(i));
                // The base is marked before this scan so the inner loop skips it. Every candidate
                // is tested against the base rows' key fields, and each accepted candidate is
                // marked so that no later base can take it.
                for(int j=0;j<vchList.size();j++){
                    //既不是初始值,已经判断过的也不会再判断。
                    if(mergedVchNum.contains(vchList.get(j))){
                        continue;
                    }
                    // checkDAI compares key fields between the base rows and the candidate's rows
                    // with the same DAI code. Money and direction are not compared, so vouchers
                    // that differ only in amounts or direction can merge.
                    List<Val> nextVals=valsOfVchNum.get(vchList.get(j));//比较值
                    //判断本次合并凭证与之后的凭证有无差异行，TODO 需确定增加什么判断字段值。
                    if(checkDAI(initVals,nextVals)){
                        //合并可以合并的凭证
                        tempSumVals=sumVals(tempSumVals, initVals, nextVals);
                        //合并过的以后不再比较了
                        mergedVchNum.add(vchList.get(j));
                    }
                }
                //需要合并大于1的情况
                initVchNum++;
                // No candidate matched, so the base voucher keeps its original amounts, directions
                // and description and only takes the next voucher number. updateValNum and its
                // summary text apply only to merged vouchers.
                if(tempSumVals==null || tempSumVals.isEmpty()){
                    //不能合并，只把凭证号改一下就ok了
                    for(Val val:initVals){
                        val.setN_VCH_NUM(initVchNum);
                    }
                    allSumVals.addAll(initVals);
                }else{
                    // updateValNum sets the new number and the summary text. It then turns the
                    // signed net amounts produced by sumVals back into positive amounts with a
                    // direction.
                    updateValNum(tempSumVals,initVchNum);
                    allSumVals.addAll(tempSumVals);
                }
            }
        }
        // The rewrite runs only when the last new voucher number is below num; otherwise the table
        // is left as it was, even though renumbered copies were built. Example: with num 10, first
        // voucher 1 and five output vouchers, the result is 5, so the rows are rewritten.
        if(initVchNum < num){
            //执行delete and insert操作
            updateSumVal(allSumVals,businessType);
        }
        // Returned whether or not the rewrite took place.
        return initVchNum;
    }
    /**
     * 保存核算数据到数据库
     *
     * @param allSumVals 核算数据
     * @param businessType 业务类型
     * @throws Exception
     */
    private void updateSumVal(List<Val> allSumVals,String businessType) throws Exception {
        PreparedStatement pst = null;
        try {
            // The delete uses the same filter as getZQJSVals and getValOrderByRecordNUM, so every
            // row read for the merge is removed before the batch insert adds back the rows in
            // allSumVals.
            StringBuilder deleteBuilder=new StringBuilder();
            deleteBuilder.append(" DELETE FROM R_D_AI_ACT_VAL T ");
            deleteBuilder.append(" WHERE T.C_PORT_CODE = ?  ");
            deleteBuilder.append(" AND T.C_DT_CODE = ?  ");
            deleteBuilder.append(" AND T.D_CHK_ACC = ?  ");
            deleteBuilder.append(" AND T.C_DVA_ITEM_CODE = 'JYJS_ZQ' ");
            deleteBuilder.append(" AND T.C_DATA_IDF = 'Z' ");
            // Port and date come from the inherited instance fields, not from afterBusinessOper's
            // arguments. The business type comes from the caller.
            Object[] deleteParamsList={port,businessType,accDate};
            QueryRunner.update(getDbConn(), deleteBuilder.toString(), deleteParamsList);
            // The insert fills the id from a database sequence, so its 39 placeholders start at
            // the year-month column. Parameter index n therefore binds column n+1 of the column
            // list.
            String insertSql = getInsertSql();
            // One statement is reused for every row through batching. If allSumVals is empty, only
            // the delete takes effect.
            pst = getDbConn().prepareStatement(insertSql);
            for (Val val : allSumVals) {
                pst.setString(1, val.getC_YEAR_MONTH());
                pst.setInt(2, val.getN_VCH_NUM());
                pst.setInt(3, val.getN_FL_NUM());
                pst.setString(4, val.getC_PORT_CODE());
                pst.setDate(5, YssFun.toSqlDate(val.getD_CHK_ACC()));
                pst.setString(6, val.getC_DAI_CODE());
                pst.setString(7, val.getC_DVA_ITEM_CODE());
                pst.setString(8, val.getC_DT_CODE());
                pst.setString(9, val.getC_DTA_CODE());
                pst.setString(10, val.getC_DV_ISSUE_MODE());
                pst.setString(11, val.getC_DV_VAR_DUR());
                pst.setString(12, val.getC_DV_INVEST_CLS());
                pst.setString(13, val.getC_PORT_CLS_CODE());
                pst.setString(14, val.getC_CA_CODE());
                pst.setString(15, val.getC_SEC_CODE());
                pst.setString(16, val.getC_FEE_CODE());
                pst.setString(17, val.getC_NET_CODE());
                pst.setString(18, val.getC_MKT_CODE());
                pst.setString(19, val.getC_SEC_VAR_CODE());
                pst.setString(20, val.getC_DS_CODE());
                pst.setString(21, val.getC_TD_CHAN_CODE());
                pst.setString(22, val.getC_DV_ACC_TYPE());
                pst.setString(23, val.getC_DV_FEE_TYPE());
                pst.setInt(24, val.getN_WAY());
                // Each Val must carry non-null amount, original money and port money; these
                // BigDecimal values are sent as double.
                pst.setDouble(25, val.getN_AMOUNT().doubleValue());
                pst.setDouble(26, val.getN_ORIG_MONEY().doubleValue());
                pst.setString(27, val.getC_DC_CODE());
                // Parameter 28 is the rate-rule column and is always written as "1". Parameters 31
                // and 32 fix the relation source to "TD" and the identity flag to "Z". The
                // identity flag must stay "Z" for the rows to match this class's queries again.
                pst.setString(28, "1");
                pst.setDouble(29, val.getN_PORT_MONEY().doubleValue());
                pst.setString(30, val.getC_RELA_CODE());
                pst.setString(31, "TD");
                pst.setString(32, "Z");
                // A null or blank account code is written as VocabularyConsts.Blank. The same rule
                // applies to the account name at parameter 38 and the summary code at parameter
                // 39. Parameter 37, the counter-account column, is always blank.
                if (val.getC_KM_CODE() != null && !"".equals(val.getC_KM_CODE().trim())) {
                    pst.setString(33, val.getC_KM_CODE());
                } else
                    pst.setString(33, VocabularyConsts.Blank);
                pst.setString(34, val.getC_DESC());
                pst.setString(35, val.getC_DV_KM_CLS());
                pst.setDate(36, YssFun.toSqlDate(val.getD_TRADE()));
                pst.setString(37, VocabularyConsts.Blank);
                if (val.getC_KM_NAME() != null && !"".equals(val.getC_KM_NAME().trim())) {
                    pst.setString(38, val.getC_KM_NAME());
                } else
                    pst.setString(38, VocabularyConsts.Blank);
                if (val.getC_KM_CODE_T() != null && !"".equals(val.getC_KM_CODE_T().trim())) {
                    pst.setString(39, val.getC_KM_CODE_T());
                } else
                    pst.setString(39, VocabularyConsts.Blank);
                // 添加批处理数组中
                pst.addBatch();
            }
            // Runs all inserts as one batch. Any failure is logged and rethrown, and this method
            // does nothing to undo the delete it has already issued.
            pst.executeBatch();
            pst.clearBatch();
        } catch (Exception e) {
            logger.log("保存核算数据到核算临时表失败", e);
            throw e;
        }  finally {
            // Only the insert statement is closed here. The connection obtained from getDbConn is
            // not closed.
            DBUtils.cleanUp(pst);
        }
    }
    /**
     * 核算表新增SQL
     */
    private static String getInsertSql() {
        String strSql = "";
        // The //n markers in the VALUES list count columns including the sequence id, so each
        // marker is one higher than the JDBC index used in updateSumVal. For example, marker 29-30
        // (rate rule, port money) is bound at indices 28-29.
        strSql = "INSERT INTO R_D_AI_ACT_VAL (" //
                + "TD_D_AI_ACT_VAL," // 编号
                + "C_YEAR_MONTH," // 年月
                + "N_VCH_NUM," // 凭证号
                + "N_FL_NUM," // 分录号
                + "C_PORT_CODE," // 投资组合
                + "D_CHK_ACC," // 核算日期
                + "C_DAI_CODE," // 核算项目
                + "C_DVA_ITEM_CODE," // 数据来源
                + "C_DT_CODE," // 业务类型
                + "C_DTA_CODE," // 交易级
                + "C_DV_ISSUE_MODE," // 发行方式
                + "C_DV_VAR_DUR," // 持有时间
                + "C_DV_INVEST_CLS," // 投资类别
                + "C_PORT_CLS_CODE," // 组合分类代码
                + "C_CA_CODE," // 清算代码
                + "C_SEC_CODE," // 证券代码
                + "C_FEE_CODE," // 费用代码
                + "C_NET_CODE," // 网络代码
                + "C_MKT_CODE," // 市场代码
                + "C_SEC_VAR_CODE," // 证券品种代码
                + "C_DS_CODE," // 股东
                + "C_TD_CHAN_CODE," // 交易渠道
                + "C_DV_ACC_TYPE," // 账户类型
                + "C_DV_FEE_TYPE," // 费用类型
                + "N_WAY," // 科目借贷方向
                + "N_AMOUNT," // 数量
                + "N_ORIG_MONEY," // 原币金额
                + "C_DC_CODE," // 交易货币
                + "C_RATE_EXPR," // 汇率规则
                + "N_PORT_MONEY," // 组合本位币金额
                + "C_RELA_CODE," // 关联编号
                + "C_RELA_TYPE," // 关联数据来源
                + "C_DATA_IDF," // 期初/期中期末标识
                + "C_KM_CODE," // 会计科目
                + "C_DESC," // 摘要
                + "C_DV_KM_CLS, " //科目来源
                + "D_TRADE, " // 交易日期
                + "C_TD_NO, "  //对方账户
                + "C_KM_NAME, "  //科目名称
                + "C_KM_CODE_T)"  //科目代码（汇总前4位）
                + " VALUES (" //
                //1
                + "SEQU_R_D_AI_ACT_VAL.NEXTVAL," // 编号
                //2
                + "?," // 年月
                //3-4
                + "?,?," // 凭证号,分录号
                //5-6
                + "?,?," // 投资组合,核算日期
                //7-8
                + "?,?," // 核算项目,数据来源
                //9-10
                + "?,?," // 业务类型,交易级
                //11-12
                + "?,?," // 发行方式,持有时间
                // 13-14
                + "?,?," // 投资类别,组合分类代码
                //15-16
                + "?,?," // 清算代码,证券代码
                //17-18
                + "?,?," // 费用代码,网络代码
                //19-20
                + "?,?," // 市场代码,证券品种代码
                //21-22
                + "?,?," // 股东,交易渠道
                //23-24
                + "?,?," // 账户类型,费用类型
                //25-26
                + "?,?," // 科目借贷方向,数量
                //27-28
                + "?,?," // 原币金额,交易货币
                //29-30
                + "?,?," // 汇率规则,组合本位币金额
                //31-32
                + "?,?," // 关联编号,关联数据来源
                //33-34
                + "?,?," // 期初/期中期末标识,会计科目
                //35-36
                + "?,?," // 摘要,科目来源
                //37-38
                + "?,?," // 交易日期,对方账户
                //39-40
                + "?,?" + ")"; // 科目名称,科目代码
        return strSql;
    }
    /**
     * 更新新的凭证号
     * @param initVals
     * @param initVchNum
     */
    private void updateValNum(List<Val> initVals, int initVchNum) {
        // Every row's DAI code must be present in the cache, because its N_FUND_WAY decides the
        // direction written back.
        DaiCache daiCache=(DaiCache) CacheManager.getInstance().getCache(CacheGroup.DAI);
        // The formatter is applied only to the inherited accDate, so every row of the voucher gets
        // the same summary text.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal tempMoney=new BigDecimal(0);
        for(Val val:initVals){
            val.setN_VCH_NUM(initVchNum);
            // The summary is the accounting date in yyyy-MM-dd form inside parentheses, followed
            // by the fixed settlement label. It replaces any original description.
            String summuryString=new StringBuilder().append("(").append(sdf.format(accDate))
                    .append(")[证券结算]").toString();
            val.setC_DESC(summuryString);
            Dai actItemBean=daiCache.getCacheByKey(val.getC_DAI_CODE());
            // After sumVals the amounts are signed net values. A zero or positive port amount
            // takes the item's fund direction; a negative one is made positive and takes the
            // opposite direction. Example: a net of -20 on an item with fund direction 1 becomes
            // 20 with direction -1. Original money follows the sign of port money, not its own
            // sign.
            if(val.getN_PORT_MONEY().compareTo(BigDecimal.ZERO)>=0){
                val.setN_WAY(actItemBean.getN_FUND_WAY());
            }else{
                val.setN_ORIG_MONEY(val.getN_ORIG_MONEY().abs());
                val.setN_PORT_MONEY(val.getN_PORT_MONEY().abs());
                val.setN_WAY(actItemBean.getN_FUND_WAY()*-1);
            }
            // tempMoney sums port money times direction across the voucher, so a balanced voucher
            // gives zero. Example: 100 at direction 1 plus 100 at direction -1 gives 0.
            tempMoney=tempMoney.add(val.getN_PORT_MONEY().multiply(new BigDecimal(val.getN_WAY())));
        }
        //只有两行分录且借贷不平时，翻转资金方向为-1的科目的借贷方向
        if(initVals!=null && initVals.size()==2){
            if(tempMoney.compareTo(BigDecimal.ZERO)==0){
                return;
            }
            for(Val val:initVals){
                Dai actItemBean=daiCache.getCacheByKey(val.getC_DAI_CODE());
                if(-1==actItemBean.getN_FUND_WAY()){
                    val.setN_WAY(-1*val.getN_WAY());
                }
            }
        }
    }
    /**
     * 合并结算核算数据
     * @param sumVals
     * @param initVals 初始值
     * @param nextVals 比较值
     */
    private List<Val> sumVals(List<Val> sumVals, List<Val> initVals, List<Val> nextVals) {
        Val tempVal;//存放最新的数据
        Val nextVal;//存放比较数据
        // On the first merge the list is empty. Each base row whose DAI code appears in the
        // candidate gets its money replaced by one signed value: base money times its direction
        // plus candidate money times its direction. The row is then added to the list. Example: a
        // base of 100 at direction 1 with a candidate of 30 at direction -1 gives 70.
        if(sumVals==null || sumVals.isEmpty()){
            for (Val val : initVals) {
                // tempVal is the base row object itself, so the base voucher's rows are changed in
                // place and become the merged rows.
                tempVal = val;
                for (Val var : nextVals) {
                    nextVal = var;
                    if(tempVal.getC_DAI_CODE().equals(nextVal.getC_DAI_CODE())){
                        int temp_WAY = tempVal.getN_WAY();
                        BigDecimal temp_ORIG_MONEY =tempVal.getN_ORIG_MONEY();
                        BigDecimal temp_PORT_MONEY =tempVal.getN_PORT_MONEY();
                        int next_WAY = nextVal.getN_WAY();
                        BigDecimal next_ORIG_MONEY =nextVal.getN_ORIG_MONEY();
                        BigDecimal next_PORT_MONEY =nextVal.getN_PORT_MONEY();
                        BigDecimal new_ORIG_MONEY = temp_ORIG_MONEY.multiply(new BigDecimal(temp_WAY)).add(
                                next_ORIG_MONEY.multiply(new BigDecimal(next_WAY)));
                        BigDecimal new_PORT_MONEY = temp_PORT_MONEY.multiply(new BigDecimal(temp_WAY)).add(
                                next_PORT_MONEY.multiply(new BigDecimal(next_WAY)));
                        tempVal.setN_ORIG_MONEY(new_ORIG_MONEY);
                        tempVal.setN_PORT_MONEY(new_PORT_MONEY);
                        // N_WAY is left as it was even though the money is now signed.
                        // updateValNum later derives the direction from the sign.
                        sumVals.add(tempVal);
                    }
                }
            }
        }else{
            // On later merges the running rows already hold signed net money, so only the
            // candidate's money times its direction is added. Example: a running 70 with a
            // candidate of 20 at direction 1 gives 90.
            for (Val val : sumVals) {
                tempVal=val;
                for (Val var : nextVals) {
                    nextVal = var;
                    // Candidate rows are matched to running rows by DAI code alone, so a candidate
                    // row is added to every running row that has that code.
                    if(tempVal.getC_DAI_CODE().equals(nextVal.getC_DAI_CODE())){
                        int next_WAY = nextVal.getN_WAY();
                        BigDecimal next_ORIG_MONEY =nextVal.getN_ORIG_MONEY();
                        BigDecimal temp_ORIG_MONEY =tempVal.getN_ORIG_MONEY();
                        BigDecimal next_PORT_MONEY =nextVal.getN_PORT_MONEY();
                        BigDecimal temp_PORT_MONEY =tempVal.getN_PORT_MONEY();
                        BigDecimal new_ORIG_MONEY = temp_ORIG_MONEY.add(next_ORIG_MONEY.multiply(new BigDecimal(next_WAY)));
                        BigDecimal new_PORT_MONEY = temp_PORT_MONEY.add(next_PORT_MONEY.multiply(new BigDecimal(next_WAY)));
                        tempVal.setN_ORIG_MONEY(new_ORIG_MONEY);
                        tempVal.setN_PORT_MONEY(new_PORT_MONEY);
                    }
                }
            }
        }
        // Returns the same list object it was given, filled on the first call and extended on
        // later ones.
        return sumVals;
    }



        /**
         * 获取当日交易数据
         *
         * @param port
         * @param accDate
         * @throws Exception
         */
        public List<EtfMainTrade> getDqTradeData(String port, Date accDate) throws Exception {

            // Stays null until the query returns its first row. The method therefore returns null
            // when there are no holding rows, and an empty list when every row is skipped or
            // turned into an update.
            List<EtfMainTrade> tradeDatas = null;
            SecBase secMsg = null;
            // Declared once for the whole loop. Each accepted row reassigns them from its balances
            // before a trade is built or updated.
            double tradeMoney = 0d;//成本金额
            double settleMoney=0d;//结算金额
            double settleAmount = 0d;//结算数量
            double settleInterest = 0d;//结算利息
            double yzj=0d;//押金

            double settleMoneyDue = 0d;
            // Filled only for ZQJY_DF and keyed by security code. A holding whose code is in it
            // updates that waiting trade instead of creating a new one.
            HashMap<String,EtfMainTrade> etfHashMap = null;
            List<EtfMainTrade> etfMainUpList = null;
            GroupCondition groupCondition = new GroupCondition(GroupCondition.CommonUseScene.SEC_STOCK_STATS);
            String sql = "";
            // Only ZQJY_DF and JJJY_DF build a query, and both add delisting-date and DAI-code
            // placeholders. ZQJY_DF keeps ZQ varieties and excludes securities that already have a
            // checked ZQJY_DF trade on that date with an H in the data flag. JJJY_DF accepts JJ or
            // LC varieties and excludes any checked JJJY_DF trade on that date.
            if (businessType.equals(TradeMarksConsts.ZQJY_DF)) {
                sql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, //
                        " AND A.C_SEC_CODE IN(select T.C_SEC_CODE from T_P_SV_SEC_BASE T where T.N_CHECK_STATE = 1  AND T.D_OFF_LIST = ? and T.C_SEC_VAR_CODE like 'ZQ%') "
                                + "AND A.C_DAI_CODE = ? and not exists (select 1 from T_D_AC_TRADE_IVT t where T.C_PORT_CODE = A.C_PORT_CODE and T.C_SEC_CODE = A.C_SEC_CODE and T.C_DT_CODE = 'ZQJY_DF' "
                                + "and T.D_TRADE = ? and t.c_data_idf LIKE '%H%' AND T.N_CHECK_STATE = 1)");

            } else if (businessType.equals(TradeMarksConsts.JJJY_DF)) {
                sql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, //
                        " AND A.C_SEC_CODE IN(select T.C_SEC_CODE from T_P_SV_SEC_BASE T where T.N_CHECK_STATE = 1  AND T.D_OFF_LIST = ? and (T.C_SEC_VAR_CODE like 'JJ%' or T.C_SEC_VAR_CODE like 'LC%')) AND A.C_DAI_CODE = ? "
                                + "and not exists (select 1 from T_D_AC_TRADE_IVT t where T.C_PORT_CODE = A.C_PORT_CODE and T.C_SEC_CODE = A.C_SEC_CODE and T.C_DT_CODE = 'JJJY_DF' "
                                + "and T.D_TRADE = ? AND T.N_CHECK_STATE = 1)");
            }

            PreparedStatement pst = null;
            ResultSet rs = null;
            SecStatsPojo statsPojo = null;
            try {
                // Statistics are read at the last stock date that AdmSecStockStats finds for the
                // port and date. When there is none, getStockDateWhenNoStock supplies the date.
                Date stockDate = AdmSecStockStats.getLastSecStockDate(getDbConn(), port, accDate);
                if (stockDate == null) {
                    stockDate = AdmSecStockStats.getStockDateWhenNoStock(port, accDate);
                }

                // Positional values for the assembled statistics SQL plus the appended filter.
                // Their order must line up with its placeholders, so a change to either query
                // needs the matching change here.
                Object[] sqlParams = {port, stockDate, accDate, AccountItems.ZQTZ_CB.name(), accDate, port,
                        stockDate, accDate, accDate, AccountItems.ZQTZ_CB.name(), accDate, port, stockDate,
                        accDate, accDate, AccountItems.ZQTZ_CB.name(), accDate};
                pst = QueryRunner.preparedStatement(getDbConn(), sql, sqlParams);
                rs = pst.executeQuery();

                //处理证券等待类别,若交易金额为0  等待交易数据需要做数据更新过程
                if (businessType.equals(TradeMarksConsts.ZQJY_DF)) {
                    // Loaded before the loop so each holding can be checked against existing
                    // waiting bond trades. It is null when there are none.
                    etfHashMap = queryZqdfWhenTdMoneyIsZero(port,accDate);
                }

                while (rs.next()) {
                    if (tradeDatas == null) {
                        tradeDatas = new ArrayList<EtfMainTrade>();
                    }

                    // Rows whose amount, original money and port money are all zero carry no
                    // holding and are skipped before any lookups.
                    if (rs.getDouble("N_AMOUNT") == 0 && rs.getDouble("N_ORIG_MONEY") == 0
                            && rs.getDouble("N_PORT_MONEY") == 0) {
                        continue;
                    }
                    statsPojo = new SecStatsPojo();
                    statsPojo.setArithResult(new ArithResult(rs.getDouble("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"),
                            rs.getDouble("N_PORT_MONEY")));
                    statsPojo.setSecCode(rs.getString("C_SEC_CODE"));
                    statsPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                    statsPojo.setCury(rs.getString("C_DC_CODE"));
                    statsPojo.setMarket(rs.getString("C_MKT_CODE"));
                    statsPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
                    statsPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
                    statsPojo.setTradeAttribute(rs.getString("C_DTA_CODE"));

                    // getSecBase always returns an object; its fields are left null when the
                    // security row is missing.
                    secMsg = getSecBase(statsPojo.getSecCode());

                    // Negative holding amounts are skipped, so only non-negative holdings produce
                    // or update trades.
                    if (secMsg == null ||  statsPojo.getArithResult().getAmount().doubleValue() < 0) {
                        continue;
                    }
                    // The settlement clearing code is looked up by port, market, variety and
                    // currency with an empty business type. A null result becomes
                    // VocabularyConsts.Blank.
                    TdSettCa settCa = new TdSettCa();
                    settCa.setC_PORT_CODE(port);
                    settCa.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                    settCa.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                    settCa.setC_DC_CODE(rs.getString("C_DC_CODE"));
                    settCa.setC_DT_CODE("");
                    ISettCaDataService settCaService = YssServiceFactory.getInstance()
                            .createService(ISettCaDataService.class);
                    String ca = settCaService.getSettCaCode(settCa);
                    ca = ca == null ? VocabularyConsts.Blank : ca;
                    // All three balances are read for the same security and date, each at the
                    // configured level of its item. The ZQTZ_CB amount supplies the settlement
                    // quantity, the YSLX_ZQ original money the interest, and the ZQTZ_YZJ port
                    // money the deposit.
                    ArithResult yslxStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate,
                            AccountItems.YSLX_ZQ.name(), statsPojo, this.actParams.actLevel.get(AccountItems.YSLX_ZQ.name()));
                    ArithResult zqtzStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate,
                            AccountItems.ZQTZ_CB.name(), statsPojo, this.actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));

                    ArithResult yzjStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate,
                            AccountItems.ZQTZ_YZJ.name(), statsPojo, this.actParams.actLevel.get(AccountItems.ZQTZ_YZJ.name()));

                    settleAmount = zqtzStock.getAmount().doubleValue();//结算数量 默认为初始化后的初始数量
                    settleInterest = yslxStock.getOrigMoney();//结算利息 默认为初始化后的初始利息
                    yzj=yzjStock.getPortMoney();//初始化获取的押金默认为结算押金

                    // A security with no payment-plan row leaves fiPay null, and the formulas
                    // below then treat its N_REM_COR factor as 0. The per-hundred interest is read
                    // for the day before the accounting date.
                    FiPay fiPay = getLastFiPay(secMsg);
                    FiPerHundredInterestBean fiPerInterest = AdmFiPerHundredInterest.getUnqiueFiHundInt(getDbConn(),secMsg.getC_SEC_CODE(), YssFun.addDay(accDate, -1));

                    // Example for a ZQ bond that is not FI_DC, with quantity 1000, factor 100,
                    // interest balance 50 and pre-tax per-unit interest 0.1234. settleMoneyDue =
                    // 100000 + 50 = 100050. settleMoney = 100000 + round(123.4, 2) = 100123.4.
                    // tradeMoney = 100050 - 50 = 100000.
                    if (secMsg.getC_SEC_VAR_CODE().startsWith("ZQ")) {
                        // For FI_DC, settleMoney and settleMoneyDue are both quantity times
                        // factor, and tradeMoney subtracts the interest balance. Example: 1000 ×
                        // 100 = 100000 settled, and 100000 - 50 = 99950 traded.
                        if ("FI_DC".equals(secMsg.getC_DV_AI_MOD())) {
                             //百元债券的结算方式为贴息。
                            //贴息类债券的计算方式为：结算金额=剩余本金*每百元本金*面值
                            settleMoney=settleAmount*(fiPay==null?0:fiPay.getN_REM_COR().doubleValue());
                            //应结算款--若为贴息债券则不计算利息，复权公共方法没办法计算出每百元利息
                            settleMoneyDue= settleMoney;
                            //债券投资结算金额不包含利息价值，因此，债券的成本金额需要从结算价值中减掉利息价值，才可得到成本金额数据。
                            tradeMoney=settleMoney-settleInterest;

                        } else {
                            //正常债券计算方式为：结算金额=剩余本金*每百元本金*面值+每百元利息
                            settleMoneyDue=settleAmount*(fiPay==null?0:fiPay.getN_REM_COR().doubleValue())+settleInterest;

                            //每百元本金 代码原理如此--底层已经对应除以一百
                            settleMoney=settleAmount*(fiPay==null?0:fiPay.getN_REM_COR().doubleValue())+
                                    YssD.round(YssD.mul(fiPerInterest.getBeforeTaxInterest(), settleAmount), 2);
                            //包含结算利息价值，因此，债券的成本金额需要从结算价值中减掉利息价值，才可得到成本金额数据。
                            tradeMoney= settleMoneyDue-settleInterest;
                        }
                    } else if (secMsg.getC_SEC_VAR_CODE().startsWith("JJ") ||
                            secMsg.getC_SEC_VAR_CODE().startsWith("LC")) {
                        //结算金额=面值+应收利息
                        settleMoney=settleAmount*(fiPay==null?0:fiPay.getN_REM_COR().doubleValue())+settleInterest;
                        // For JJ and LC varieties both settlement amounts include the interest
                        // balance. Example: 1000 × 100 + 50 = 100050 settled, and 100050 - 50 =
                        // 100000 traded.
                        settleMoneyDue=settleMoney;
                        tradeMoney=settleMoney-settleInterest;
                    }
                    // 等待交易有数据需做更新 返回的是持仓statsPojo
                    // 数量小于0 则不做更新  大于等于才做更新
                    if (businessType.equals(TradeMarksConsts.ZQJY_DF) && etfHashMap != null
                            && etfHashMap.containsKey(statsPojo.getSecCode())) {
                        // Matching waiting trades are only collected here and are written after
                        // the result set is closed. Their money, quantity, interest, deposit and
                        // both settlement amounts are overwritten as strings, and they are not
                        // added to the returned list.
                        if (etfMainUpList == null) {
                            etfMainUpList = new ArrayList<EtfMainTrade>();
                        }
                        EtfMainTrade upTradePojo = etfHashMap.get(statsPojo.getSecCode());
                        upTradePojo.setN_TD_MONEY(String.valueOf(tradeMoney));
                        upTradePojo.setN_TD_AMOUNT(String.valueOf(settleAmount));
                        upTradePojo.setN_INCOME(String.valueOf(settleInterest));
                        upTradePojo.setN_SETT_MONEY_FIRST(String.valueOf(yzj));
                        upTradePojo.setN_SETT_MONEY_DUE(String.valueOf(settleMoneyDue));
                        upTradePojo.setN_SETT_MONEY_FACT(String.valueOf(settleMoney));
                        etfMainUpList.add(upTradePojo);
                        continue;
                    } else {
                        EtfMainTrade TradePojo = buildTradeData(statsPojo, port, accDate, settleMoneyDue, settleAmount,
                                settleInterest, tradeMoney, ca,yzj);
                        // buildTradeData writes settleMoneyDue into both settlement amounts, so
                        // the actual amount is replaced with settleMoney here.
                        TradePojo.setN_SETT_MONEY_FACT(Double.toString(settleMoney));
                        tradeDatas.add(TradePojo);
                    }

                }

            } catch (SQLException e) {
                throw e;
            } finally {
                // The result set and statement are released before the updates run.
                DBUtils.cleanUp(rs, pst);
            }

            // Updates run one by one through a newly initialised TradeDataCommonService after the
            // query has finished. An exception from one update stops the rest.
            if (etfMainUpList != null && !etfMainUpList.isEmpty()) {
                TradeDataCommonService tradeService = new TradeDataCommonService();
                tradeService.init();
                for(EtfMainTrade onePojo : etfMainUpList) {
                    tradeService.updateById(onePojo);
                }
            }

            return tradeDatas;
        }

        //包装公式，封装成新的Trade对象
        private EtfMainTrade buildTradeData(SecStatsPojo statsPojo, String port, Date accDate, double settleMoney,
                                            double settleAmount, double settleInterest, double tradeMoney, String settleCa, double yzj)
                throws Exception {
            // The settlement date starts as the accounting date. It is replaced by D_FINAL when
            // querySecEquity finds a DJ equity record with code DJPX_FHPX whose ex-right date is
            // the accounting date.
            Date workDate = accDate;
            // The equity query is filtered by date, type and security.
            SecEqu secEqu = querySecEquity(port, accDate, "DJPX_FHPX", statsPojo.getSecCode());
            if (secEqu != null) {
                workDate = YssFun.toDate(secEqu.getD_FINAL());
            }
            // 如果结算日期为节假日，债券结算顺延至下一工作日
            if (HolidaysAide.isHoliday(workDate, HolidaysAide.getHolidaysCode(statsPojo.getMarket()))) {
                // Only ZQJY_DF moves a holiday settlement date, to the next working day of the
                // security's market. Other business types keep the holiday date.
                if (businessType.equals(TradeMarksConsts.ZQJY_DF)) {
                    workDate = HolidaysAide.getWorkDay(workDate, 1, statsPojo.getMarket());
                }
            }

            EtfMainTrade tradeData = new EtfMainTrade();
            // ZQJY_DF maps to the ZQJY trade type and subtype. Every other business type,
            // including LCJY_DF, gets JJJY.
            tradeData.setC_TD_TYPE(businessType.equals(TradeMarksConsts.ZQJY_DF) ? "ZQJY" : "JJJY");
            tradeData.setC_DV_TYPE_SUB(businessType.equals(TradeMarksConsts.ZQJY_DF) ? "ZQJY" : "JJJY");
            tradeData.setC_PORT_CODE(port);
            tradeData.setC_SEC_CODE(statsPojo.getSecCode());

            // ZQJY_DF and JJJY_DF keep their own code and LCJY_DF is stored as JJJY_DF. Any other
            // value falls back to JJJY_SELL.
            if (businessType.equals(TradeMarksConsts.ZQJY_DF)) {// 债券
                tradeData.setC_DT_CODE(TradeMarksConsts.ZQJY_DF);
            } else if (businessType.equals(TradeMarksConsts.LCJY_DF)) {
                tradeData.setC_DT_CODE(TradeMarksConsts.JJJY_DF);
            } else {
                if (TradeMarksConsts.JJJY_DF.equals(businessType)) {
                   tradeData.setC_DT_CODE(TradeMarksConsts.JJJY_DF); // 基金交易
                } else
                    tradeData.setC_DT_CODE(TradeMarksConsts.JJJY_SELL); // 基金卖出
            }

            // Null attributes from the statistics row become VocabularyConsts.Blank. The currency
            // is copied as it is.
            tradeData.setC_SEC_VAR_CODE(statsPojo.getSecVariety() == null ? VocabularyConsts.Blank : statsPojo.getSecVariety());// 证券品种
            tradeData.setC_DC_CODE(statsPojo.getCury());
            tradeData.setC_MKT_CODE(statsPojo.getMarket() == null ? VocabularyConsts.Blank : statsPojo.getMarket());// 市场代码
            // This trade attribute is overwritten further down with the fixed value PT.
            tradeData.setC_DTA_CODE(statsPojo.getTradeAttribute() == null ? VocabularyConsts.Blank : statsPojo.getTradeAttribute()); // 交易属性
            tradeData.setC_DV_ISSUE_MODE(statsPojo.getIssueMode() == null ? VocabularyConsts.Blank : statsPojo.getIssueMode()); // 发行方式
            tradeData.setC_DV_INVEST_CLS(statsPojo.getInvestClass() == null ? VocabularyConsts.Blank : statsPojo.getInvestClass()); // 投资类别

            tradeData.setD_TRADE(YssFun.formatDate(accDate));// 交易日期
            tradeData.setC_DV_PLAT(VocabularyConsts.PLAT_BID);// 交易平台

            tradeData.setC_DTA_CODE("PT");// 交易方式
            tradeData.setC_SH_ACC_CODE(VocabularyConsts.Blank); // 股东账户
            tradeData.setN_TD_PRICE("0");// 成交价格
            // Money fields are stored via String.valueOf on a double, so 100000 is saved as
            // "100000.0", and values of ten million or more come out in exponent form such as
            // "1.0E7".
            tradeData.setN_TD_MONEY(String.valueOf(tradeMoney));// 成交金额 -- 成本金额排除掉利息的实际价值

            tradeData.setN_TD_AMOUNT(String.valueOf(settleAmount));// 成交数量
            tradeData.setN_INCOME(String.valueOf(settleInterest));// 利息金额
            // Both settlement amounts receive the parameter named settleMoney, which
            // getDqTradeData fills with settleMoneyDue.
            tradeData.setN_SETT_MONEY_DUE(String.valueOf(settleMoney));// 应结算金额
            tradeData.setN_SETT_MONEY_FACT(String.valueOf(settleMoney));// 实结算金额

            // The due and actual settlement dates are the same adjusted work date. The deposit
            // settlement date set below stays the accounting date.
            tradeData.setD_SETT_DUE(YssFun.formatDate(workDate));// 应结算日期
            tradeData.setD_SETT_FACT(YssFun.formatDate(workDate));// 实结算日期
            tradeData.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);// 交易标识
            tradeData.setD_DATE(null);// 导入日期
            tradeData.setC_CA_CODE_SETT_DUE(settleCa == null ? VocabularyConsts.Blank : settleCa);// 清算代码

            tradeData.setN_SETT_MONEY_FIRST(String.valueOf(yzj));// 应结算押金
            tradeData.setD_SETT_FIRST(YssFun.formatDate(accDate));// 押金结算日

            tradeData.setC_SEC_CODE_TAG(statsPojo.getSecCode());// 标的证券代码
            tradeData.setC_TD_CHAN_CODE(VocabularyConsts.Blank);// 交易渠道
            tradeData.setC_DV_VAR_DUR(VocabularyConsts.Blank);// 持有时间

            // The trade is created already audited, with the current context user as both operator
            // and modifier, and with audit and modify times taken from the current clock.
            tradeData.setAuditState(1);// 审核状态
            tradeData.setModifier(ContextFactory.getContext().getUserCode());// 修改人
            tradeData.setModifyDate(YssFun.formatDatetime(new Date()));// 修改日期

            tradeData.setOperator(ContextFactory.getContext().getUserCode());// 操作人
            tradeData.setAuditDate(YssFun.formatDatetime(new Date()));// 审核日期
            return tradeData;
        }

        /**
         * 查询最新的付息计划
         *
         * @param secBase
         * @throws Exception
         */
        private FiPay getLastFiPay(SecBase secBase) throws Exception {
            FiPay fiPay = null;
            PreparedStatement pstmt = null;
            ResultSet rs = null;
            try {
                StringBuffer buf = new StringBuffer();
                // Picks the payment-plan row with the latest D_END for the security. Only the
                // first row returned is read, and only its code and N_REM_COR are kept.
                buf.append("SELECT * FROM T_D_SV_FI_PAY A ");
                buf.append("WHERE A.D_END = (SELECT MAX (D_END) ");
                buf.append("    FROM T_D_SV_FI_PAY B WHERE B.C_SEC_CODE = ?)");
                buf.append(" AND A.C_SEC_CODE = ?");
                Object[] paramsList = {secBase.getC_SEC_CODE(), secBase.getC_SEC_CODE()};
                pstmt = QueryRunner.preparedStatement(getDbConn(), buf.toString(), paramsList);
                rs = pstmt.executeQuery();
                if (rs.next()) {
                    if (fiPay == null) {
                        fiPay = new FiPay();
                    }
                    fiPay.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                    fiPay.setN_REM_COR(rs.getBigDecimal("N_REM_COR"));
                }
            } catch (Exception e) {
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pstmt);
            }

            // Null when the security has no payment-plan row.
            return fiPay;
        }

        /**
         * 查询证券信息类
         *
         * @param secCode
         * @throws SQLException
         */
        private SecBase getSecBase(String secCode) throws SQLException {
            // 通过查询出的C_SEC_CODE去基本信息中取到相关的数据
            StringBuffer sqlBuffer = new StringBuffer();
            // The currency comes from the joined equity row when there is one, otherwise from the
            // security base row. C_DV_AI_MOD selects the FI_DC formula in getDqTradeData.
            sqlBuffer.append(" SELECT SEC.C_DV_AI_MOD, SEC.C_SEC_CODE, SEC.C_MKT_CODE, SEC.C_SEC_VAR_CODE,NVL(EQ.C_DC_CODE, SEC.C_DC_CODE) AS C_DC_CODE,SEC.N_RATE");
            sqlBuffer.append(" FROM T_P_SV_SEC_BASE SEC LEFT JOIN (SELECT C_DC_CODE, C_SEC_CODE ");
            sqlBuffer.append(" FROM T_D_MP_SEC_EQU T WHERE T.N_CHECK_STATE = 1 AND ROWNUM=1 AND T.C_SEC_CODE = ? ORDER BY T.D_EXR DESC) EQ ");
            sqlBuffer.append(" ON SEC.C_SEC_CODE = EQ.C_SEC_CODE WHERE SEC.N_CHECK_STATE = 1 AND SEC.C_SEC_CODE = ? ");
            String queryEquitySql = sqlBuffer.toString();
            PreparedStatement pst = null;
            ResultSet rs = null;
            // Created before the query, so the method never returns null. A missing security
            // yields an object whose fields are all null.
            SecBase secBase = new SecBase();
            try {
                Object[] paramsList = {secCode, secCode};

                pst = QueryRunner.preparedStatement(getDbConn(), queryEquitySql, paramsList);
                rs = pst.executeQuery();
                if (rs.next()) {
                    secBase.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                    secBase.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                    secBase.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                    secBase.setC_DC_CODE(rs.getString("C_DC_CODE"));
                    secBase.setN_RATE(rs.getBigDecimal("N_RATE"));
                    secBase.setC_DV_AI_MOD(rs.getString("C_DV_AI_MOD"));
                }
            } catch (Exception e) {
                // Any non-SQL exception is wrapped, so callers only ever see SQLException.
                throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
            } finally {
                DBUtils.cleanUp(rs, pst);
            }

            return secBase;
        }

        /**
         * 查询证券等待类型
         */
        private HashMap<String, EtfMainTrade> queryZqdfWhenTdMoneyIsZero(String port,Date accDate) throws SQLException {
            //查询当日已审核的债券待付交易数据，按证券代码组织返回
            HashMap<String,EtfMainTrade> zqdfHashMap = null;
            List<EtfMainTrade> zqdfList = null;
            StringBuffer sqlBuffer = new StringBuffer();
            // Reads only checked rows for the port and trade date with type ZQJY, business code
            // ZQJY_DF and a non-blank config code.
            sqlBuffer.append(" SELECT b.* FROM T_D_AC_TRADE_IVT B "
                    + " WHERE B.N_CHECK_STATE = 1 and trim(B.c_cfg_code) is not null ");
            sqlBuffer.append(" AND B.C_PORT_CODE = ? AND B.D_TRADE = ? AND B.C_TD_TYPE = 'ZQJY' AND B.C_DT_CODE = 'ZQJY_DF' ");
            String queryEquitySql = sqlBuffer.toString();
            try {
                Object[] paramsList = {port,accDate};
                zqdfList=QueryRunner.query(getDbConn(), queryEquitySql,paramsList,new EtfMainTradeSqlBuilder(),EtfMainTrade.class);
            } catch (SQLException e) {
                throw e;
            }
            // Returns null, not an empty map, when nothing is found; getDqTradeData checks for
            // null before use.
            if (zqdfList == null || zqdfList.isEmpty()) {
                return zqdfHashMap;
            }
            zqdfHashMap = new HashMap<String,EtfMainTrade>();
            // Keyed by security code. When several waiting trades share a code, the last one read
            // replaces the others.
            for (EtfMainTrade etfMainTrade : zqdfList) {
                String secCode = etfMainTrade.getC_SEC_CODE();
                zqdfHashMap.put(secCode,etfMainTrade);
            }
            return zqdfHashMap;
        }
        /**
         * 判断两组科目相同
         *
         * @param initVals
         * @param nextVals
         */
        private boolean checkDAI(List<Val> initVals, List<Val> nextVals) {
            Val initVal;
            Val nextVal;
            // Starts true and turns false at the first base row that fails, so an empty base list
            // returns true.
            boolean flag = true;
            for (int i = 0; i < initVals.size(); i++) {
                initVal = initVals.get(i);
                boolean tempFlag = false;
                // These flags are set when the matched candidate row's market blocks merging under
                // the exchange parameter or the XCFE parameter.
                boolean tempFlag_hzfs_jys = false;//交易所汇总方式
                boolean tempFlag_hzfs_yhj = false;//银行间汇总方式
                for (int j = 0; j < nextVals.size(); j++) {
                    nextVal = nextVals.get(j);
                    // Candidate rows are scanned for the base row's DAI code. The market check
                    // runs before the field comparison, so a blocked market ends the scan for this
                    // base row at once.
                    if (initVal.getC_DAI_CODE().equals(nextVal.getC_DAI_CODE())) {
                        // 交易所或银行间的数据未设置为汇总记账时，不合并
                        if (nextVal.getC_MKT_CODE() != null
                                && !nextVal.getC_MKT_CODE().equals(" ")
                                && !nextVal.getC_MKT_CODE().equals(
                                "XCFE")
                                && !VocabularyConsts.SBZC_HZJZ.equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_SBZCZJS))) {
                            // Reached for a non-null market that is neither a single space nor
                            // XCFE while AO_QT_SBZCZJS is not SBZC_HZJZ. The pair is then
                            // rejected.
                            tempFlag_hzfs_jys = true;
                            break;
                        } else if (nextVal.getC_MKT_CODE() != null
                                && !nextVal.getC_MKT_CODE().equals(" ")
                                && nextVal.getC_MKT_CODE().equals("XCFE")
                                && (!VocabularyConsts.SBZC_HZJZ.equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_SBZCZJS_YHJ)))) {
                            // Reached for market XCFE when AO_QT_SBZCZJS_YHJ is not SBZC_HZJZ,
                            // which also rejects the pair. A null or single-space market passes
                            // both checks.
                            tempFlag_hzfs_yhj = true;
                            break;
                        }
                        if (initVal.getC_DTA_CODE().equals(
                                nextVal.getC_DTA_CODE())
                                && initVal.getC_DV_ISSUE_MODE().equals(
                                nextVal.getC_DV_ISSUE_MODE())
                                && initVal.getC_DV_VAR_DUR().equals(
                                nextVal.getC_DV_VAR_DUR())
                                && initVal.getC_DV_INVEST_CLS().equals(
                                nextVal.getC_DV_INVEST_CLS())
                                && initVal.getC_PORT_CLS_CODE().equals(
                                nextVal.getC_PORT_CLS_CODE())
                                && initVal.getC_CA_CODE().equals(
                                nextVal.getC_CA_CODE())
                                && initVal.getC_SEC_CODE().equals(
                                nextVal.getC_SEC_CODE())
                                && initVal.getC_FEE_CODE().equals(
                                nextVal.getC_FEE_CODE())
                                && initVal.getC_NET_CODE().equals(
                                nextVal.getC_NET_CODE())
                                && initVal.getC_MKT_CODE().equals(
                                nextVal.getC_MKT_CODE())
                                && initVal.getC_SEC_VAR_CODE().equals(
                                nextVal.getC_SEC_VAR_CODE())
                                && initVal.getC_DV_ACC_TYPE().equals(
                                nextVal.getC_DV_ACC_TYPE())
                                && initVal.getC_DV_FEE_TYPE().equals(
                                nextVal.getC_DV_FEE_TYPE())
                                && initVal.getC_DS_CODE().equals(
                                nextVal.getC_DS_CODE())
                                && initVal.getC_TD_CHAN_CODE().equals(
                                nextVal.getC_TD_CHAN_CODE())
                                && initVal.getC_DC_CODE().equals(
                                nextVal.getC_DC_CODE())) {
                            // All the listed key fields must be equal; money, direction and
                            // voucher numbers are not part of the check. Each base-row getter used
                            // here must return non-null for equals to be called.
                            tempFlag = true;
                            break;
                        }
                    }
                }
                // Either market flag, or a base row with no fully equal candidate row, makes the
                // whole pair non-mergeable.
                if (tempFlag_hzfs_jys) {
                    flag = false;
                    break;
                }
                if (tempFlag_hzfs_yhj) {
                    flag = false;
                    break;
                }
                if (!tempFlag) {
                    flag = false;
                    break;
                }
            }
            return flag;
        }
        /**
         * 构造核算数据的map
         *
         * @param port
         * @param accDate
         * @param vals
         * @throws Exception
         * @throws SQLException
         */
        private HashMap<Integer,HashMap<Integer,List<Val>>> getValOrderByRecordNUM(String port, Date accDate, String businessType, List<Val> vals)
                throws Exception, SQLException {
            HashMap<Integer, HashMap<Integer,List<Val>>> valsOrderByRecordNum = new HashMap<Integer, HashMap<Integer,List<Val>>>();
            PreparedStatement pst = null;
            ResultSet rs = null;
            // Grouping and merging act on the objects returned by Val.clone rather than on the
            // entries of vals.
            List<Val> valList= new ArrayList<Val>();
            for(Val val:vals){
                valList.add((Val) val.clone());
            }
            try {
                StringBuilder builder=new StringBuilder();
                // Counts rows per voucher under the same filter as getZQJSVals, so CNT is the
                // number of entry rows in each voucher.
                builder.append(" SELECT COUNT(T.N_VCH_NUM) AS CNT,T.N_VCH_NUM ");
                builder.append(" FROM R_D_AI_ACT_VAL T ");
                builder.append(" WHERE T.C_PORT_CODE = ?  ");
                builder.append(" AND T.C_DT_CODE = ?  ");
                builder.append(" AND T.D_CHK_ACC = ?  ");
                builder.append(" AND T.C_DVA_ITEM_CODE = 'JYJS_ZQ' ");
                builder.append(" AND T.C_DATA_IDF = 'Z' ");
                builder.append(" GROUP BY T.N_VCH_NUM ");
                builder.append(" ORDER BY T.N_VCH_NUM ");
                Object[] paramsList={port,businessType,accDate};
                pst=QueryRunner.preparedStatement(getDbConn(), builder.toString(), paramsList);
                rs=pst.executeQuery();
                while (rs.next()) {
                    int vchNum=rs.getInt("N_VCH_NUM");
                    List<Val> list=new ArrayList<>();
                    // Walking backwards lets matched rows be removed without skipping indices, and
                    // each removal shortens later scans. Each voucher's list holds its rows in the
                    // reverse of the read order.
                    for(int i=valList.size()-1;i>=0;i--){
                        Val val=valList.get(i);
                        if(vchNum==val.getN_VCH_NUM()){
                            list.add(val);
                            valList.remove(i);
                        }
                    }
                    // Example: vouchers 1 and 2 with two rows each and voucher 3 with three rows
                    // give {2: {1: [...], 2: [...]}, 3: {3: [...]}}.
                    int cnt=rs.getInt("CNT");
                    if(valsOrderByRecordNum.keySet().contains(cnt)){
                        HashMap<Integer,List<Val>> temp=valsOrderByRecordNum.get(cnt);
                        temp.put(vchNum, list);
                    }else{
                        HashMap<Integer,List<Val>> valsOfVchNUM=new HashMap<Integer,List<Val>>();
                        valsOfVchNUM.put(vchNum, list);
                        valsOrderByRecordNum.put(cnt, valsOfVchNUM);
                    }
                }
            } catch (Exception e) {
                this.logger.log(e.getMessage());
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
            }
            return valsOrderByRecordNum;
        }

    /**
     * 查询当日所有证券交易结算核算数据（不分类）
     *
     * @param port       组合代码
     * @param accDate    核算日期
     * @param businessType 交易业务类型
     * @throws Exception
     * @throws SQLException
     */
    private List<Val> getZQJSVals(String port, Date accDate, String businessType)
            throws Exception, SQLException {
        List<Val> valList=null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            StringBuilder builder=new StringBuilder();
            // Ascending voucher order matters, because afterBusinessOper takes the first row's
            // number as the base of the new numbering.
            builder.append(" SELECT * FROM R_D_AI_ACT_VAL T ");
            builder.append(" WHERE T.C_PORT_CODE = ?  ");
            builder.append(" AND T.C_DT_CODE = ?  ");
            builder.append(" AND T.D_CHK_ACC = ?  ");
            builder.append(" AND T.C_DVA_ITEM_CODE = 'JYJS_ZQ' ");
            builder.append(" AND T.C_DATA_IDF = 'Z' ");
            builder.append(" ORDER BY T.N_VCH_NUM ");
            Object[] paramsList={port,businessType,accDate};
            valList=QueryRunner.query(getDbConn(), builder.toString(), paramsList,Val.class);
        } catch (Exception e) {
            this.logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return valList;
    }

    @Override
    public void deleteHistory(String port, Date accDate) throws SQLException {

    }

    /**
     * 查询证券权益信息
     *
     * @param port
     * @param accDate
     * @param equType
     * @param secCode
     * @throws SQLException
     */
    private SecEqu querySecEquity(String port, Date accDate, String equType, String secCode) throws SQLException {
        // 按除权日期D_EXR查询T_D_MP_SEC_EQU表的权益信息
        SecEqu equity = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer
                .append(" SELECT C_SEC_CODE,C_DS_CODE,C_DC_CODE,N_EQU_RATIO_PT,N_EQU_RATIO_AT,D_REG,D_EXR,D_FINAL ");
        sqlBuffer.append(" FROM T_D_MP_SEC_EQU A");
        // equType is bound to C_DS_CODE and accDate to the ex-right date D_EXR. Port is not used
        // by the query, and only checked DJ-class rows match.
        sqlBuffer
                .append(" WHERE C_EQU_CLS = 'DJ' AND N_CHECK_STATE = 1 AND D_EXR = ? AND C_DS_CODE = ? AND C_SEC_CODE = ? ");
        String queryEquitySql = sqlBuffer.toString();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            Object[] paramsList = {accDate, equType, secCode};
            pst = QueryRunner.preparedStatement(getDbConn(), queryEquitySql, paramsList);
            rs = pst.executeQuery();
            // When several rows match, each overwrites the previous one, so the last row read is
            // returned. Null means no row matched.
            while (rs.next()) {
                equity = new SecEqu();
                equity.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                equity.setC_DS_CODE(rs.getString("C_DS_CODE"));
                equity.setC_DC_CODE(rs.getString("C_DC_CODE"));
                equity.setN_EQU_RATIO_PT(String.valueOf(rs
                        .getDouble("N_EQU_RATIO_PT")));
                equity.setN_EQU_RATIO_AT(String.valueOf(rs
                        .getDouble("N_EQU_RATIO_AT")));
                equity.setD_REG(YssFun.formatDate(rs.getDate("D_REG")));
                equity.setD_EXR(YssFun.formatDate(rs.getDate("D_EXR")));
                // D_FINAL is the value buildTradeData uses as the settlement date.
                equity.setD_FINAL(YssFun.formatDate(rs.getDate("D_FINAL")));
            }
        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return equity;
    }
    /**
     * Any exception here is rethrown. The returned string is always empty, since nothing is
     * appended to it. The update runs without parameters, but only when the temporary config query
     * returns a row.
     */
    public String updateTempActOfKmSet(String portCode, Date actDate, Connection conn) throws Exception {
        String sql = "";
        PreparedStatement pst = null;
        PreparedStatement pst1 = null;
        ResultSet resultSet = null;
        ActKmConfigSqlBuilder configSqlBuilder = null;
        StringBuffer idBuffer = new StringBuffer();
        try {
            // 如果交易删除，检查配置原表中是否存在此配置信息，若存在更新原配置信息中科目集合
            configSqlBuilder = new ActKmConfigSqlBuilder();
            sql = configSqlBuilder.getTempConfigIdSql();
            // The temporary-config query takes the port code and the accounting date as its two
            // parameters, on the connection passed in.
            pst = conn.prepareStatement(sql);
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(actDate));
            resultSet = pst.executeQuery();
            // Only the existence of a first row matters; none of its values are read.
            if (resultSet.next()) {
                // 有编号，则有科目集合，根据辅助科目和该配置科目集合更新原配置科目集合
                sql = configSqlBuilder.getTempKmSetUpdateSql();
                pst1 = conn.prepareStatement(sql);
                pst1.executeUpdate();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Statements and the result set are closed here, while the connection passed in is
            // left open for the caller.
            DbFun.closeResultSetFinal(resultSet);
            DbFun.closeStatementFinal(pst);
            DbFun.closeStatementFinal(pst1);
        }
        return idBuffer.toString();
    }
}
