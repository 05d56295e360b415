/*
 * Builds accounting vouchers for one port and accounting date from checked rows of
 * T_D_AI_ASSIO_MNG. For each subject whose cached settings carry an investment mode, it also
 * writes a row to R_ZZS_VAL. businessOper first deletes earlier rows, then produceZjjcRecord
 * queries and groups records by trade code and voucher number, and encodes each voucher number
 * with its subject codes into one extra map key. businessOper decodes that key, inserts each
 * voucher through VoucherHelper, and looks up each subject in the KM cache under the plan code
 * from getPlanCode. The inherited fields port, accDate, maxVoucherNum, actParams and the database
 * connection are shared by all steps.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.KMCache;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.fina.vc.vch.service.IVchService;
import com.brabelor.fina.vc.vch.service.impl.VchService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.KM;
import dataservice.comm.pojo.KMAux;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ZjjcBusinessOper extends AbEntityOper {

    public ZjjcBusinessOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * Returns the running voucher counter: currentVoucher plus one for each non-empty record
     * group, so currentVoucher 10 with three groups returns 13. An empty query result leaves the
     * map empty and returns currentVoucher unchanged.
     */
    @Override
    public int businessOper(int currentVoucher) throws Exception{
        this.maxVoucherNum = currentVoucher;
        //删除历史生成的凭证信息
        deleteHistoryDataOnTdNo(this.getDbConn(), port, accDate);
        /**
         * 制作并产生凭证
         */
        HashMap<String, List<RecordPojo>> zjjcvchs = produceZjjcRecord(port, accDate);
        if(zjjcvchs != null){
            String[]kmCodeArr = null;
            List<RecordPojo> records = null;
            // Every record group holds at least one record, so only the subject-code key maps to
            // an empty list, and this loop leaves kmCodeArr as that key's split.
            for(String key:zjjcvchs.keySet()){
                records = zjjcvchs.get(key);
                if(!records.isEmpty()){
                    continue;
                }
                // Splitting "@3_1002.01_2202_@5_1002_" on "@" gives an empty first element, then
                // "3_1002.01_2202_" and "5_1002_". That empty first element is why the loop below
                // starts at index 1.
                kmCodeArr = key.split("@");
            }
            // The cache and plan code are fetched once and reused for every subject lookup.
            KMCache kmCache = (KMCache) CacheManager.getInstance().getCache(CacheGroup.KM);
            String cPlanCode = getPlanCode(port, accDate);
            for(String key:zjjcvchs.keySet()){
                if(zjjcvchs.get(key).isEmpty()){
                    continue;
                }
                // The counter is raised before use, so a voucher number of 0 is replaced by the
                // new value.
                maxVoucherNum++;
                records = zjjcvchs.get(key);
                RecordPojo rcd = records.get(0);
                // The voucher number is the text after the first comma in the key, so a key ending
                // in ",3" gives 3.
                int voucherNu = Integer.valueOf(key.substring(key .indexOf(",")+1,key.length()));
                if(kmCodeArr!=null){
                    for (int i = 1; i < kmCodeArr.length; i++) {
                        // split drops the trailing empty string, so "3_1002.01_2202_" yields ["3",
                        // "1002.01", "2202"]: the voucher number first, then its subject codes.
                        String[] VcherNumkmCode = kmCodeArr[i].split("_");
                        // The Integer is unboxed against the int voucherNu, so this is a numeric
                        // comparison.
                        if (Integer.valueOf(VcherNumkmCode[0]) == voucherNu){
                            // With currentVoucher 10, a first group whose voucher number is 0 is
                            // inserted as voucher 11.
                            if(voucherNu==0){
                                voucherNu=maxVoucherNum;
                            }
                            // Trade mode and account type are read from the first record; the
                            // trade mode is shared by the whole group because C_DT_CODE is part of
                            // the key.
                            VoucherHelper.createAndInsertVoucher(this.getDbConn(),port, accDate, voucherNu, rcd.getAccEntity().getTradeMode(),
                                    rcd.getAccEntity().getAccType(), records, actParams.actLevel, this.actKmConfigList);
                            KM kmtmp = null;
                            // j is stored as N_FL_NUM, so in "3_1002.01_2202" subject 1002.01 is
                            // written with 1 and 2202 with 2.
                            for (int j = 1; j < VcherNumkmCode.length; j++) {
                                // A subject code missing from the cache under this plan makes
                                // kmtmp null and is skipped.
                                kmtmp = (KM) kmCache.getCacheByKey(cPlanCode, VcherNumkmCode[j]);
                                //根据科目判断需要生成的资金类型
                                if (kmtmp != null && "1".equals(kmtmp.getC_DV_AUX_DAE()) && kmtmp.getClsKMAux() != null) {
                                    KMAux kmaux = kmtmp.getClsKMAux();
                                    // A subject produces an R_ZZS_VAL row only when its aux
                                    // setting has a non-blank investment mode.
                                    if (!StringUtil.IsNullOrEmptyT(kmaux.getC_DV_INVEST_MODE())) {
                                        this.insertIntoRzzsval(this.getDbConn(), voucherNu, kmaux, j);
                                    }
                                }
                            }
                            // Each voucher number has only one segment.
                            break;
                        }
                    }
                }

            }
        }
        return maxVoucherNum;
    }

    /**
     * 生成资金流向维表
     * @param conn
     * @param vcherPara
     * @param kmaux
     * @param flNum
     */
    private void insertIntoRzzsval(Connection conn, int vcherPara, KMAux kmaux, int flNum) throws SQLException {
        String sql = null;
        PreparedStatement pst = null;
        sql = "INSERT INTO R_ZZS_VAL (N_VCH_NUM,C_DV_INVEST_MODE,C_PORT_CODE,D_DAI,N_FL_NUM) VALUES(?,?,?,?,?)";
        try {
            // Parameters bind in column order: voucher number, investment mode, the port and
            // accDate fields, and the subject's position in its segment. A failure is logged and
            // rethrown, and the statement is closed either way.
            Object[] params = { vcherPara, kmaux.getC_DV_INVEST_MODE(), port, accDate, flNum };
            pst = QueryRunner.preparedStatement(conn, sql, params);
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log("插入到R_ZZS_VAL表失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * Asks VchService for the accounting plan code of the port on the formatted date; businessOper
     * uses the result as the group key for KM cache lookups.
     */
    private String getPlanCode(String cPortCode, Date dDate) throws Exception {
        HashMap<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("ARRAY_PORT_CODE", cPortCode);
        paraMap.put("D_CHK_ACC_BETEEN", YssFun.formatDate(dDate));
        IVchService vchService = new VchService();
        return vchService.getPlanCode(paraMap);
    }

    /**
     * Removes rows for the port and date that have check state 1, data flag 'Z' and trade number
     * 'JYJS_ZJJCGL'. businessOper calls it before any voucher is created. SQL errors are logged
     * and rethrown.
     */
    public void deleteHistoryDataOnTdNo(Connection conn, String port, Date accDate) throws Exception{
        String sql = null;
        PreparedStatement pst = null;
        sql = "DELETE FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_CHK_ACC = ? AND N_CHECK_STATE = 1 AND C_DATA_IDF = 'Z' " +
                "AND C_TD_NO = 'JYJS_ZJJCGL'";
        try {
            pst = conn.prepareStatement(sql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log("删除历史核算数据失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    private HashMap<String, List<RecordPojo>> produceZjjcRecord(String port, Date accDate) throws SQLException, YssException {
        HashMap<String, List<RecordPojo>> zjjcvchs = new HashMap<>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        // C_IDEN is the constant '0', and toEntityBean copies it into every entity's ID.
        buf.append(" SELECT '0' C_IDEN,                             \t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tN_VCH_NUM AS N_VCH_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tA.C_PORT_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tA.C_DT_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tA.N_ATTACH, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tA.C_DESC, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tA.D_TRADE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tA.D_CHK_ACC, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tA.D_TRADE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tA.C_KM_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tA.C_KM_CODE_T, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tA.C_KM_NAME, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        // PATTERN is the subject code after its last dot, so "1002.01.A01" gives "A01", and a code
        // without a dot is kept whole. toEntityBean substitutes it for placeholder codes.
        buf.append(" \t\tCASE \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append("   \t\t\tWHEN INSTR(A.C_KM_CODE, '.') > 0 THEN \t\t\t\t\t\t\t\t\t");
        buf.append("    \t\tSUBSTR(A.C_KM_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append("             \t\tINSTR(A.C_KM_CODE, '.', -1) + 1, \t\t\t\t\t\t\t\t");
        buf.append("             \t\tLENGTH(A.C_KM_CODE) - 1) \t\t\t\t\t\t\t\t\t\t");
        buf.append("   \t\tELSE \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append("    \t\tA.C_KM_CODE \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tEND PATTERN, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tA.N_WAY, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tA.N_ORIG_MONEY, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tA.N_AMOUNT, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tA.C_CASH_FLOW_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_DTA_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_DV_ISSUE_MODE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_DV_VAR_DUR, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_DV_INVEST_CLS, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_PORT_CLS_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_DAI_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_CA_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_SEC_CODE,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_FEE_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_NET_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_MKT_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_SEC_VAR_CODE,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_DV_ACC_TYPE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_DC_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_DV_FEE_TYPE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_DS_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tB.C_TD_CHAN_CODE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \t\tD.C_DVA_ITEM_CODE_P AS C_DVA_ITEM_CODE \t\t\t\t\t\t\t\t\t\t");
        buf.append(" FROM T_D_AI_ASSIO_MNG A \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        // Only AO_LEVEL plan relations that are checked and whose D_BEGIN..D_END range covers the
        // date are joined, and that plan selects the T_F_SC_KM row for C_KM_CODE_T. A missing
        // subject or item leaves the B and D columns null.
        buf.append(" JOIN (SELECT * \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append("   \t FROM V_E_EXEC_PLAN_RELA \t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append("   \tWHERE N_CHECK_STATE = 1 \t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append("     \tAND ? BETWEEN D_BEGIN AND D_END) C \t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \tON A.C_PORT_CODE = C.C_PORT_CODE \t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \tAND C.C_PLAN_TYPE = 'AO_LEVEL' \t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \tLEFT JOIN (SELECT * FROM T_F_SC_KM WHERE N_CHECK_STATE = 1) B \t\t\t\t\t");
        buf.append("  \tON A.C_KM_CODE_T = B.C_KM_CODE \t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \tAND B.C_PLAN_CODE = C.C_PLAN_CODE \t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \tLEFT JOIN T_S_DVA_ITEM D \t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \tON D.C_DVA_ITEM_CODE = A.C_DT_CODE \t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" WHERE A.N_CHECK_STATE = 1 \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \tAND A.C_PORT_CODE = ? \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" \tAND A.D_CHK_ACC = ? \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
        buf.append(" ORDER BY N_VCH_CODE ");
        try {
            pst = this.getDbConn().prepareStatement(buf.toString());
            // Binding order follows the SQL text: the plan-range date inside subquery C, then the
            // port, then D_CHK_ACC.
            pst.setDate(1,new java.sql.Date(accDate.getTime()));
            pst.setString(2,port);
            pst.setDate(3,new java.sql.Date(accDate.getTime()));
            rs = pst.executeQuery();
            String kmCode=null;
            StringBuffer kmCodebf = new StringBuffer();
            List<String> nVchNumList = new ArrayList<>();
            while (rs.next()) {
                String baseSummary = rs.getString("C_DESC");
                double origMoney = rs.getDouble("N_ORIG_MONEY");
                String nVchCode = rs.getString("N_VCH_CODE");
                // The first row opens the first segment; the contains check below then finds its
                // number, so the segment is not opened twice.
                if(rs.isFirst()){
                    nVchNumList.add(nVchCode);
                    kmCodebf.append("@"+nVchCode+"_");
                }
                // A new segment opens only for a voucher number not seen before. Subject codes
                // therefore append to the most recently opened segment. Grouping is correct only
                // when rows for one voucher number arrive together, which the query's ORDER BY
                // ensures.
                if(!nVchNumList.contains(nVchCode)){
                    nVchNumList.add(nVchCode);
                    kmCodebf.append("@"+nVchCode+"_");
                }
                // Every row's subject code is appended, so a subject that repeats within a voucher
                // appears repeatedly and gets its own N_FL_NUM.
                kmCodebf.append(rs.getString("C_KM_CODE")+"_"); //把科目代码追加到缓冲中
                // The exchange-rate expression is looked up by currency code, and "1" is used when
                // none is configured.
                String erExpr = actParams.eRExpressions.get(rs.getString("C_DC_CODE"));
                erExpr = (erExpr == null ? "1" : erExpr);
                double portMoney = ComputeUtil.calcPortMoneyBaseErExpr(origMoney, erExpr);
                List<RecordPojo> vchs = null;
                // Rows that share port, date, C_DT_CODE and voucher number collect into one list,
                // which becomes one voucher.
                String key = port +  "/" + YssFun.formatDate(accDate, "yyyyMMdd") + "/" + rs.getString("C_DT_CODE") + "," + nVchCode;//加上凭证编号
                if (zjjcvchs.containsKey(key)) {
                    vchs = zjjcvchs.get(key);
                } else {
                    vchs = new ArrayList<RecordPojo>();
                }
                AccountingEntity entity = this.toEntityBean(rs);
                RecordPojo record = VoucherHelper.createRecord(entity, rs.getString("C_DAI_CODE"), rs.getDouble("N_AMOUNT"), origMoney, portMoney, rs.getInt("N_WAY"), baseSummary);
                vchs.add(record);
                zjjcvchs.put(key, vchs);
            }
            // The subject-code key is added only when rows were read; an empty result returns an
            // empty map.
            if (!zjjcvchs.isEmpty()) {
                kmCode = kmCodebf.toString();
                zjjcvchs.put(kmCode,new ArrayList<RecordPojo>());
            }
            return zjjcvchs;
        } catch (SQLException e) {
            logger.log("支付结转核算业务处理：示例客户做特殊处理_融资融券利息特殊处理失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs,pst);
        }
    }

    /**
     * Maps the current row to an AccountingEntity, taking port and accounting date from the fields
     * rather than the row.
     */
    private AccountingEntity toEntityBean(ResultSet rs) throws SQLException {
        if (rs == null) {
            return null;
        }
        String pattern = rs.getString("PATTERN");
        AccountingEntity actEntity = new AccountingEntity();
        actEntity.setID(rs.getString("C_IDEN"));
        actEntity.setPortCode(port);
        actEntity.setAccDate(accDate);
        actEntity.setAccFactDate(rs.getDate("D_TRADE"));
        actEntity.setAccType(rs.getString("C_DVA_ITEM_CODE"));
        actEntity.setTradeMode(rs.getString("C_DT_CODE"));
        actEntity.setTdAttr(rs.getString("C_DTA_CODE"));
        actEntity.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
        actEntity.setVarietyDue(rs.getString("C_DV_VAR_DUR"));
        actEntity.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
        actEntity.setCashFlowCode(rs.getString("C_CASH_FLOW_CODE"));
        actEntity.setAttach(rs.getInt("N_ATTACH"));
        // A placeholder code such as "<PORT_CLS>", "<CA>", "<SEC>", "<FEE>" or "<TD_CHAN>" in the
        // subject settings is replaced by PATTERN. For subject "1002.01.A01" with C_CA_CODE
        // "<CA>", the cash account becomes "A01".
        if ("<PORT_CLS>".equals(rs.getString("C_PORT_CLS_CODE"))) {
            actEntity.setClassPort(pattern);
        } else {
            actEntity.setClassPort(rs.getString("C_PORT_CLS_CODE"));
        }
        if ("<CA>".equals(rs.getString("C_CA_CODE"))) {
            actEntity.setCashAccount(pattern);
        } else {
            actEntity.setCashAccount(rs.getString("C_CA_CODE"));
        }
        if ("<SEC>".equals(rs.getString("C_SEC_CODE"))) {
            actEntity.setSecCode(pattern);
        } else {
            actEntity.setSecCode(rs.getString("C_SEC_CODE"));
        }
        if ("<FEE>".equals(rs.getString("C_FEE_CODE"))) {
            actEntity.setFeeCode(pattern);
        } else {
            actEntity.setFeeCode(rs.getString("C_FEE_CODE"));
        }
        actEntity.setNetCode(rs.getString("C_NET_CODE"));
        actEntity.setMarket(rs.getString("C_MKT_CODE"));
        actEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
        String caType = rs.getString("C_DV_ACC_TYPE");
        // A blank account type falls back to the type ActUtil derives from the cash account
        // resolved above, so the cash account must be set first.
        if (caType == null || caType.trim().length() == 0) {
            caType = ActUtil.getCashAccountType(actEntity.getCashAccount());
        }
        actEntity.setCaType(caType);
        actEntity.setFeeType(rs.getString("C_DV_FEE_TYPE"));
        actEntity.setSellMode(rs.getString("C_DS_CODE"));
        if ("<TD_CHAN>".equals(rs.getString("C_TD_CHAN_CODE"))) {
            actEntity.setTdChan(pattern);
        } else {
            actEntity.setTdChan(rs.getString("C_TD_CHAN_CODE"));
        }
        actEntity.setCury(rs.getString("C_DC_CODE"));
        // The assistant currency is set only for a non-blank cash account, and comes from that
        // account's C_DC_CODE.
        if (actEntity.getCashAccount() != null && actEntity.getCashAccount().trim().length() != 0) {
            String assistCury = ActUtil.getCashAccount(actEntity.getCashAccount()).getC_DC_CODE();
            actEntity.setAssistCury(assistCury);
        }
        // The same trade-number string that deleteHistoryDataOnTdNo filters on.
        actEntity.setCjbh("JYJS_ZJJCGL");

        return actEntity;
    }
}
