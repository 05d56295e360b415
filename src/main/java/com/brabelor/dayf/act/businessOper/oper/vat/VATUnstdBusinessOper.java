/*
 * Generates accrual vouchers for VAT and its surcharges, one trade at a time. It reads checked
 * JJJY trades for the port and date whose trade code is JJJY_SELL or JJJY_DF. It then loads the
 * tax rows linked to those trades through C_IDEN_RELA. For each trade that has a tax row, it
 * inserts a separate voucher for each non-zero amount among VAT, urban construction, education,
 * local education and dike protection. Voucher numbers continue from the number passed in, and the
 * last number used is returned. Each voucher's records are built on an accounting entity copied
 * from the trade, with the fee code reset for each tax.
 */
package com.brabelor.dayf.act.businessOper.oper.vat;

import com.brabelor.data.ac.avtInfo.pojo.AvtInfo;
import com.brabelor.dayf.act.businessOper.dao.InvestTradeDAO;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.SQLHandleUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 按交易生成增值税及附加税的预提凭证
 */
public class VATUnstdBusinessOper extends AbEntityOper {
    /*
     * 构造器
     */
    public VATUnstdBusinessOper(String port, java.util.Date accDate) {
        // Port and accounting date are stored by the parent and drive both queries below.
        super(port, accDate);
    }

    @Override
    public int businessOper(int voucherNum) throws Exception {
        // maxVoucherNum is incremented before each insert, so the first voucher gets voucherNum +
        // 1; for example, with voucherNum 10 and one trade with non-zero VAT and urban
        // construction amounts, vouchers 11 and 12 are written and 12 is returned.
        this.maxVoucherNum = voucherNum;

        //查询交易清算数据
        List<SecTradeEntity> tradePojos = this.queryTradeData();

        //查询增值税信息
        HashMap<String, AvtInfo> avtInfoMap = this.queryAvtInfo(tradePojos);

        // A null or empty trade list returns the incoming number unchanged; queryAvtInfo above has
        // already returned an empty map for that case.
        if (tradePojos == null || tradePojos.size() == 0) {
            return maxVoucherNum;
        }

        AccountingEntity accEntity = null;
        List<RecordPojo> records = null;
        AvtInfo avtInfo = null;
        //逐笔交易生成凭证
        for (SecTradeEntity entity : tradePojos) {

            // A trade with no matching tax row is skipped and uses no voucher number.
            if (!avtInfoMap.containsKey(entity.getID())) {
                continue;
            }
            //创建凭证会计实体
            accEntity = this.createAccEntity(entity, this.accDate, AccountTypes.VATJT_ACTVAL.name());
            avtInfo = avtInfoMap.get(entity.getID());

            // Each amount is converted from the tax row's string field; an amount of exactly 0
            // skips its voucher.
            double n_sj_money = YssFun.toDouble(avtInfo.getN_SJ_MONEY());
            double n_cjs_money = YssFun.toDouble(avtInfo.getN_CJS_MONEY());
            double n_jys_money = YssFun.toDouble(avtInfo.getN_JYS_MONEY());
            double n_dfjys_money = YssFun.toDouble(avtInfo.getN_DFJYS_MONEY());
            double n_dwfhs_money = YssFun.toDouble(avtInfo.getN_DWFHS_MONEY());

            /**若增值税预提金额不为0，生成预提凭证**/
            if (0 != n_sj_money) {

                // The VAT voucher holds four records built from the same amount: with n_sj_money
                // 100, the investment-income VAT record is credited -100 (a red entry), the
                // securities payable output-tax account is credited 100 and debited 100, and taxes
                // payable is credited 100.
                records = new ArrayList<>();

                //摘要
                String summary = VoucherHelper.buildSummary(this.accDate, "增值税税金金额", accEntity.getSecCode());

                // JJJY_SELL trades take the transfer fee code ZZS_XX_ZR; every other trade, which
                // by the query can only be JJJY_DF, takes the interest fee code ZZS_XX_LX.
                if ("JJJY_SELL".equals(entity.getTradeDtCode())) {
                    accEntity.setFeeCode(FeeConsts.ZZS_XX_ZR);
                } else {
                    accEntity.setFeeCode(FeeConsts.ZZS_XX_LX);
                }
                
                //贷 投资收益-增值税科目，负数表示红字
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.TZSY_ZZS_CD.name(),0, -n_sj_money, -n_sj_money,VocabularyConsts.N_WAY_D, summary));
                //贷 -应付款-证券、期权等-销项税
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF_ZQ_XXS.name(),0, n_sj_money, n_sj_money,VocabularyConsts.N_WAY_D, summary));
                //借 -应付款-证券、期权等-销项税
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF_ZQ_XXS.name(),0, n_sj_money, n_sj_money,VocabularyConsts.N_WAY_J, summary));

                //贷 应付款-税费
                accEntity = this.createAccEntity(entity, this.accDate, AccountTypes.VATJT_ACTVAL.name());
                // A fresh entity carries fee code ZZS for the taxes-payable record, and accEntity
                // now refers to it, so the surcharge blocks below reuse it; when VAT is zero they
                // reuse the trade's first entity instead.
                accEntity.setFeeCode(FeeConsts.ZZS);
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(),0, n_sj_money, n_sj_money,VocabularyConsts.N_WAY_D, summary));

                // The counter is advanced before the insert, so maxVoucherNum always equals the
                // number of the last voucher written.
                maxVoucherNum++;
                // Each voucher is inserted with this operator's business code, account type,
                // accounting level and account configuration list.
                VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                        this.businessElement.getBusinessCode().name(), this.businessElement.getAccountType().name(), records, this.actParams.actLevel,this.actKmConfigList);
            }

            /**若城建附加税预提金额不为0，生成预提凭证**/
            if (0 != n_cjs_money) {

                // Each surcharge voucher has two records for the same amount, a credit to taxes
                // payable and a debit to VAT charges, so an amount of 5 yields credit 5 and debit
                // 5; only the fee code differs between surcharges.
                records = new ArrayList<>();

                //摘要
                String summary = VoucherHelper.buildSummary(this.accDate, "城建附加税", accEntity.getSecCode());

                //贷 应付款-税费-城建附加税
                accEntity.setFeeCode(FeeConsts.ZZS_FJ_CJF);
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(),0, n_cjs_money, n_cjs_money,VocabularyConsts.N_WAY_D, summary));

                //借 增值税费-附加税费-城建附加税
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(),0, n_cjs_money, n_cjs_money,VocabularyConsts.N_WAY_J, summary));

                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                        this.businessElement.getBusinessCode().name(), this.businessElement.getAccountType().name(), records, this.actParams.actLevel, this.actKmConfigList);
            }

            /**若教育附加税预提金额不为0，生成预提凭证**/
            if (0 != n_jys_money) {

                // Follows the same two-record pattern, with fee code ZZS_FJ_JY for education.
                records = new ArrayList<>();

                //摘要
                String summary = VoucherHelper.buildSummary(this.accDate, "教育附加税", accEntity.getSecCode());

                //贷 应付款-税费-教育附加费
                accEntity.setFeeCode(FeeConsts.ZZS_FJ_JY);
                records.add(VoucherHelper.createRecord(accEntity,AccountItems.YFK_SF.name(), 0, n_jys_money, n_jys_money,VocabularyConsts.N_WAY_D, summary));

                //借 增值税费-附加税费-教育附加费
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(),0, n_jys_money, n_jys_money,VocabularyConsts.N_WAY_J, summary));

                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                        this.businessElement.getBusinessCode().name(), this.businessElement.getAccountType().name(), records, this.actParams.actLevel, this.actKmConfigList);
            }

            /**若地方教育附加税预提金额不为0，生成预提凭证**/
            if (0 != n_dfjys_money) {

                // Same two-record pattern, with fee code ZZS_FJ_DFJY for local education.
                records = new ArrayList<>();

                //摘要
                String summary = VoucherHelper.buildSummary(this.accDate, "地方教育税", accEntity.getSecCode());

                //贷 应付款-税费-地方教育附加费
                accEntity.setFeeCode(FeeConsts.ZZS_FJ_DFJY);
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(),0, n_dfjys_money, n_dfjys_money,VocabularyConsts.N_WAY_D, summary));

                //借 增值税费-附加税费-地方教育附加费
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(),0, n_dfjys_money, n_dfjys_money,VocabularyConsts.N_WAY_J, summary));

                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                        this.businessElement.getBusinessCode().name(), this.businessElement.getAccountType().name(), records, this.actParams.actLevel, this.actKmConfigList);
            }

            /**若堤围防护税金额不为0，生成预提凭证**/
            if (0 != n_dwfhs_money) {

                // Same two-record pattern, with fee code ZZS_FJ_DWF for dike protection.
                records = new ArrayList<>();

                //摘要
                String summary = VoucherHelper.buildSummary(this.accDate, "堤围防护税", accEntity.getSecCode());

                //贷 应付款-税费-堤围防护费
                accEntity.setFeeCode(FeeConsts.ZZS_FJ_DWF);
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(),0, n_dwfhs_money,n_dwfhs_money,VocabularyConsts.N_WAY_D, summary));

                //借 增值税费-附加税费-堤围防护费
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(),0, n_dwfhs_money, n_dwfhs_money,VocabularyConsts.N_WAY_J, summary));

                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                        this.businessElement.getBusinessCode().name(), this.businessElement.getAccountType().name(), records, this.actParams.actLevel, this.actKmConfigList);
            }

        }

        // Equals the incoming number when no trade produced a voucher.
        return maxVoucherNum;
    }



    /**
     * 查询交易数据
     */
    private List<SecTradeEntity> queryTradeData() throws Exception {
        StringBuffer buffer = new StringBuffer();

        InvestTradeDAO tradeDAO = new InvestTradeDAO(this.getDbConn());
        // The DAO's base select is extended with a filter whose two placeholders are bound in
        // order to port and accounting date.
        buffer.append(tradeDAO.getBaseSelectSql(null));

        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE in ('JJJY_SELL','JJJY_DF') ");
        buffer.append(" \u3000AND A.C_TD_TYPE = 'JJJY' AND A.N_CHECK_STATE = 1");
        Object[] params = {this.port, this.accDate};

        // readyPersistent is called with port, date, account type and business code before
        // persistent runs the query.
        tradeDAO.readyPersistent(this.port, this.accDate, this.businessElement.getAccountType().name(), this.businessElement.getBusinessCode().name());
        List<SecTradeEntity> tradePojos = tradeDAO.persistent(buffer.toString(), params);

        return tradePojos;

    }

    /**
     * 查询增值税信息，按关联交易编号归集
     */
    private HashMap<String,AvtInfo> queryAvtInfo(List<SecTradeEntity> tradePojos) throws Exception {
        // Returns tax rows keyed by C_IDEN_RELA, the trade ID they belong to.
        HashMap<String,AvtInfo> avtInfoMap = new HashMap<>();

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        String idens = "";

        try {
            if (tradePojos == null || tradePojos.size() == 0) {
                return avtInfoMap;
            }

            //查询条件：对应C_IDEN_RELA字段
            for (SecTradeEntity entity : tradePojos) {
                // IDs are joined with a trailing comma, so IDs A1 and A2 give "A1,A2,";
                // sqlOverLongCondition turns this into an SQL array that the query unpacks with
                // TABLE(?).
                idens += entity.getID() + ",";
            }

            sql = " SELECT * FROM T_D_AC_AVT_INFO WHERE C_IDEN_RELA IN(SELECT * FROM TABLE(?)) ";

            pstmt = this.getDbConn().prepareStatement(sql);
            pstmt.setArray(1, SQLHandleUtil.sqlOverLongCondition(idens));
            rs = pstmt.executeQuery();
            AvtInfo avt = null;
            while (rs.next()) {
                avt = new AvtInfo();
                avt.setId(rs.getString("c_iden"));
                avt.setC_IDEN_RELA(rs.getString("c_iden_rela"));
                avt.setN_DK_MONEY(rs.getString("n_dk_money"));
                //实际计提金额
                avt.setN_SJ_MONEY(rs.getString("n_sj_money"));
                //已计提金额
                avt.setN_YJ_MONEY(rs.getString("n_yj_money"));
                //城建税金额
                avt.setN_CJS_MONEY(rs.getString("n_cjs_money"));
                //教育费附加金额
                avt.setN_JYS_MONEY(rs.getString("n_jys_money"));
                //地方教育附加金额
                avt.setN_DFJYS_MONEY(rs.getString("n_dfjys_money"));
                //堤围防护金额
                avt.setN_DWFHS_MONEY(rs.getString("n_dwfhs_money"));

                // If two rows share one relation ID, the row read later replaces the earlier one
                // in the map.
                avtInfoMap.put(avt.getC_IDEN_RELA(), avt);
            }
            return avtInfoMap;
        } catch (Exception ex) {
            throw ex;
        } finally {
            // Result set and statement are passed to DBUtils.cleanUp on every exit; both are still
            // null when the empty-list return is taken.
            DBUtils.cleanUp(rs, pstmt);
        }
    }

    /**
     * 创建会计实体对象,并为其赋值
     *
     * @param tradePojo 交易流水
     * @param accDate   自然日期
     * @param accType   会计类型
     */
    public AccountingEntity  createAccEntity(SecTradeEntity tradePojo, java.util.Date accDate, String accType) {
        // Returns null for a null trade. Otherwise the entity takes its port from the trade rather
        // than from this operator, and its date and type from the arguments. The trade's fee code
        // is copied, but businessOper overwrites it before building any record.
        AccountingEntity accEntity = null;
        if (tradePojo == null) {
            return null;
        }
        accEntity = new AccountingEntity(tradePojo.getPortCode(), accDate, accType);
        accEntity.setCury(tradePojo.getCury());
        accEntity.setFeeCode(tradePojo.getFeeCode());
        accEntity.setTdAttr(tradePojo.getTradeAttribute());
        accEntity.setIssueMode(tradePojo.getIssueMode());
        accEntity.setVarietyDue(tradePojo.getVarietyDue());
        accEntity.setInvestClass(tradePojo.getInvestClass());
        accEntity.setCashAccount(tradePojo.getCashAccount());
        accEntity.setSecCode(tradePojo.getSecCode());
        accEntity.setMarket(tradePojo.getMarket());
        accEntity.setSecVariety(tradePojo.getSecVariety());
        accEntity.setCaType(tradePojo.getCaType());
        return accEntity;
    }
}
