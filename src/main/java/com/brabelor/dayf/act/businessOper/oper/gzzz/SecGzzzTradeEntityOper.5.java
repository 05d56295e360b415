package com.brabelor.dayf.act.businessOper.oper.gzzz;

import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.GzzzTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.util.YssD;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SecGzzzTradeEntityOper extends AbEntityOper {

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

            // The SQL built here is discarded; the same call is repeated on the next line and its
            // result is used.
            StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_CB'");

            String zqtzcbSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_CB'");
            String yzjSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_YZJ'");
            String gybdSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_GYBD'");

            String commonFields = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");

            String onYzjConditions = " A.C_SEC_CODE = B.C_SEC_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND A.C_DV_INVEST_CLS = B.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = B.C_DV_ISSUE_MODE AND A.C_DTA_CODE = B.C_DTA_CODE AND A.C_DV_VAR_DUR = B.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_DC_CODE = B.C_DC_CODE";
            String onGybdConditions = " A.C_SEC_CODE = C.C_SEC_CODE AND A.C_MKT_CODE = C.C_MKT_CODE AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE AND A.C_DTA_CODE = C.C_DTA_CODE AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE AND A.C_DC_CODE = C.C_DC_CODE";

            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT ");
            // B and C are left-joined, so a security with no YZJ or GYBD row still counts its
            // cost; NVL turns their missing amounts into 0 before the sum is rounded to 2 places.
            sqlBuffer.append(" ROUND(A.N_ORIG_MONEY + NVL(B.N_ORIG_MONEY,0) + NVL(C.N_ORIG_MONEY,0) ,2) as  N_ORIG_MONEY , A.N_AMOUNT, ");
            sqlBuffer.append(commonFields);
            sqlBuffer.append(" FROM ");
            sqlBuffer.append(" ( ").append(zqtzcbSql).append(") A ");
            sqlBuffer.append(" LEFT JOIN (").append(yzjSql).append(") B").append(" ON ").append(onYzjConditions);
            sqlBuffer.append(" LEFT JOIN (").append(gybdSql).append(") C").append(" ON ").append(onGybdConditions);
            sqlBuffer.append(" WHERE A.C_SEC_CODE = ? ");

            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);

            // Bind order follows the placeholders in the SQL text: three stock-stats subqueries
            // (A, B, C), each taking the same eight values (port, stockDate; port, stockDate,
            // accDate; port, stockDate, accDate), then sec for the final WHERE. Changing the group
            // fields or the wrapper's SQL shape shifts this list.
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
            // If several rows match sec (for example, different invest classes or issue modes),
            // each overwrites the previous one and only the last row's unit cost is returned. With
            // no row, 0 is returned.
            while (rs.next()) {
                jrcc = rs.getDouble("N_ORIG_MONEY");
                ccsl = rs.getDouble("N_AMOUNT");
                // The unit cost is total original money divided by quantity, rounded to 6 places.
                // For example, 1000.00 / 300 gives 3.333333. A zero quantity depends on how
                // YssD.div handles division by zero.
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
        if (gzzzPojos == null)
            return;
        Iterator<GzzzTradeEntity> iterator = gzzzPojos.iterator();
        while (iterator.hasNext()) {
            GzzzTradeEntity gzzzPojo = iterator.next();
            // Entities with zero in both amounts are removed from the list itself, so the later
            // contra pass and the caller only see entities that received a voucher.
            if (gzzzPojo.getOrigMoney() == 0 && gzzzPojo.getPortMoney() == 0) {
                iterator.remove();
                continue;
            } else {
                /* 设置凭证需要的字段值 */
                buildVoucherInfo(gzzzPojo, ++maxVoucherNum, TradeMarksConsts.ZCGZ_ZQKC, "证券库存估值");
                int way = 1;
                double origMoney = gzzzPojo.getOrigMoney();
                double portMoney = gzzzPojo.getPortMoney();
                // A negative original amount is booked with the opposite direction and positive
                // amounts. For example, orig -50 and port -350 become way -1 with 50 and 350. Only
                // the sign of orig decides this, so the port amount is negated with it even if its
                // own sign differs.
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
        // This reuses the same result objects that were saved for ZQFZ_GYBD and overwrites them in
        // place. The main-side save must therefore run before this loop.
        for (BaseEntity onePojo : gzzzPojos) {
            GzzzTradeEntity gzzzPojo = (GzzzTradeEntity) onePojo;
            SingleActResultBean actResult = (SingleActResultBean) onePojo.getActResult();
            "".equals(actResult.getAccountItem());
            actResult.setWay(-1);
            actResult.setOrder(2);
            // The contra side resets the amounts to the raw signed values from the entity with way
            // -1, rather than the sign-adjusted values used on the main side.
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

            GroupCondition groupCondition = new GroupCondition();
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_VAR_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_MKT_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_INVEST_CLS);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_ISSUE_MODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DTA_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_VAR_DUR);

            // The account item code is concatenated into the SQL text, so it must be a plain code
            // value and cannot contain a quote.
            String zqtzSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, new StringBuilder(" AND A.C_DAI_CODE = '").append(AccountItems).append("'").toString());

            String commonFields = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");

            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT ");
            // In this query N_ORIG_MONEY is a flag, not an amount. A value of 1 marks rows that do
            // get valuation appreciation, and these are skipped below. For money-fund handling
            // every row is flagged 0 and kept.
            if (isHbjj) {
                sqlBuffer.append(" 0 AS N_ORIG_MONEY,");
            } else {
                sqlBuffer.append(" CASE WHEN D.C_SUSPENSION='成本估值' OR A.C_DV_INVEST_CLS = 'IC_HM' THEN 0 ELSE 1 END N_ORIG_MONEY,");
            }
            // Exchange difference = original amount × rate - booked port amount. The
            // market-specific rate (F) is preferred over the general rate (E), and a rate of 1 is
            // used when neither exists. For example, 100 × 7.1 - 700 = 10.00.
            sqlBuffer.append(" ROUND(A.N_ORIG_MONEY *  NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR), F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)), 1)  -A.N_PORT_MONEY,2) AS N_PORT_MONEY, ");
            sqlBuffer.append(commonFields);
            sqlBuffer.append(" FROM ");
            sqlBuffer.append(" ( ").append(zqtzSql).append(") A ");
            sqlBuffer.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,N_VA_PRICE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,N_FV_ISSUE,C_SUSPENSION FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) D ON A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE");
            sqlBuffer.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')AND C_MKT_CODE = ' ') E ON A.C_DC_CODE = E.C_VAL_PR_CODE");
            sqlBuffer.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')AND C_MKT_CODE != ' ') F ON A.C_DC_CODE = F.C_VAL_PR_CODE AND A.C_MKT_CODE = F.C_MKT_CODE");

            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);

            // The first eight values serve the stock-stats subquery A. The last three pairs bind
            // D_VAL_ACCT and C_PORT_CODE for the D, E and F joins, in that order.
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
                // The list is created on the first row, even if that row is then skipped. The
                // result is null only when the query returns no rows, and empty when every row was
                // skipped.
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

    private void saveZqtzHdsyVoucher(List<GzzzTradeEntity> zqtzHdsyPojos, String accountItems) throws Exception {
        if (zqtzHdsyPojos == null)
            return;

        Iterator<GzzzTradeEntity> iterator = zqtzHdsyPojos.iterator();
        while (iterator.hasNext()) {
            GzzzTradeEntity gzzzPojo = iterator.next();
            // Zero-amount entities are removed in the same way as in the appreciation voucher, so
            // the HDSY contra pass only covers entities that were booked.
            if (gzzzPojo.getOrigMoney() == 0 && gzzzPojo.getPortMoney() == 0) {
                iterator.remove();
                continue;
            } else {
                /* 设置凭证需要的字段值 */
                buildVoucherInfo(gzzzPojo, ++maxVoucherNum, TradeMarksConsts.ZCGZ_ZQKC, "汇兑损益");
                int way = 1;
                double origMoney = gzzzPojo.getOrigMoney();
                double portMoney = gzzzPojo.getPortMoney();
                // No sign flip is applied here, unlike the appreciation voucher. Negative
                // differences are booked with way 1 and negative amounts.
                gzzzPojo.setActResult(buildActResult(accountItems, way, origMoney, portMoney, 1));
            }
        }
        ActSave.saveActData(getDbConn(), zqtzHdsyPojos, accountItems, accDate, actParams.actLevel, actKmConfigList);

        // The contra entries reuse the saved result objects and are moved to HDSY with way -1, so
        // the main-side save must happen first.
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
        HashMap<String, List<String>> ret = new HashMap<>();
        String secSql = "";
        for (String sec : secList) {
            secSql = new StringBuilder(secSql).append("?,").toString();
        }
        // An empty secList leaves secSql empty, and substring(0, -1) then throws. Callers must
        // pass at least one code.
        secSql = secSql.substring(0, secSql.length() - 1);
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        try {
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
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
                // UNION ALL can return the same security several times. Only the first row
                // encountered is kept, and the database does not guarantee which one that is.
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
}
