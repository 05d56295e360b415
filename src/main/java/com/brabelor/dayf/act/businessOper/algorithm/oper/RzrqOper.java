/*
 * Handles margin trading and securities lending (融资融券) trades. Entities are tagged with trade
 * attribute PT or XY, and calculations go to a shared JqsfOper, which each calculation method
 * loads first with this object's elements, parameters, connection and detail log. Most of these
 * methods send one entity per call, so the results line up with the input. Other methods supply
 * the SQL that sums securities-lending return trades, cap sale quantities at the stock balance
 * before costing, rewrite descriptions, and check a cache for money-market fund varieties.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;

import dataservice.comm.pojo.SecBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 融资融券业务的算法处理类
 */
public class RzrqOper extends AbAlgorithmOper {

    /**
     * Created once per instance and loaded again before each calculation, so its state comes from
     * the latest call.
     */
    private JqsfOper jqsfOper = null;

    public RzrqOper(String port, Date accDate) {
        super(port, accDate);
        jqsfOper = new JqsfOper(port, accDate);
    }

    /**
     * 将交易属性设置为PT
     *
     * @param entityList 存放证券交易业务
     * @return
     * @throws Exception
     */
    public List<SecTradeEntity> setPortAttrPT(List<SecTradeEntity> entityList) throws Exception {
        // Changes the entities in place and returns the same list.
        for (SecTradeEntity pojo : entityList) {
            pojo.setTradeAttribute("PT");
        }
        return entityList;
    }

    /**
     * 将交易属性设置为XY
     *
     * @param entityList 存放证券交易业务
     * @return
     * @throws Exception
     */
    public List<SecTradeEntity> setPortAttrXY(List<SecTradeEntity> entityList) throws Exception {
        for (SecTradeEntity pojo : entityList) {
            pojo.setTradeAttribute("XY");
        }
        return entityList;
    }

    /**
     * 设置交易属性PT后，调用公共的mccbOper获取结果
     *
     * @param entityList 存放证券交易业务
     * @return
     * @throws Exception
     */
    public List<Object> getMccbPT(List<SecTradeEntity> entityList) throws Exception {
        // The helper must be loaded before mccbOper runs; the PT attribute is set on every entity
        // before the batch call.
        this.jqsfOper.initVariable(this.bizElement, this.entityElement, this.actParams);
        this.jqsfOper.setDbConn(this.getDbConn());
        jqsfOper.setDetailLog(detailLog);
        for (SecTradeEntity pojo : entityList) {
            pojo.setTradeAttribute("PT");
        }
        List<Object> result = new ArrayList<Object>();
        List<Object> resultTemp = jqsfOper.mccbOper(entityList);
        // i indexes entityList, which assumes mccbOper returns one result per entity in the same
        // order.
        int i = 0;
        for (Object object : resultTemp) {
            // When a result is null, the entity's issue mode is changed to WSS_WS for good and it
            // is costed again on its own. The retry's first element is used even if it is null
            // too. Example: [A,B] gives [r1,null], so B is retried and the result is [r1,rB].
            if (object == null) {
                List<SecTradeEntity> entityListTemp = new ArrayList<SecTradeEntity>();
                SecTradeEntity secTradeEntity = entityList.get(i);
                secTradeEntity.setIssueMode("WSS_WS");//无结果时改用发行方式WSS_WS重新计算
                entityListTemp.add(secTradeEntity);
                result.add(jqsfOper.mccbOper(entityListTemp).get(0));
            } else {
                result.add(object);
            }
            i++;
        }

        return result;
    }

    /**
     * 设置交易属性XY后，调用公共的mccbOper获取结果
     *
     * @param entityList 存放证券交易业务
     * @return
     * @throws Exception
     */
    public List<Object> getMccbXY(List<SecTradeEntity> entityList) throws Exception {
        // Unlike getMccbPT there is no retry, so null results are returned as they are.
        this.jqsfOper.initVariable(this.bizElement, this.entityElement, this.actParams);
        this.jqsfOper.setDbConn(this.getDbConn());
        jqsfOper.setDetailLog(detailLog);
        for (SecTradeEntity pojo : entityList) {
            pojo.setTradeAttribute("XY");
        }
        return jqsfOper.mccbOper(entityList);
    }

    /*
    * 按证券汇总RZRQ_RQHQ和RZRQ_RQHQ_CS交易数据的查询语句
    * */
    public String getRQHQSql() {
        // Takes two parameters: port code first, then trade date. RZRQ_RQHQ and RZRQ_RQHQ_CS rows
        // are grouped per security and attribute set. DECODE without a default yields NULL, which
        // SUM skips, so N_TD_AMOUNT sums only the RQHQ amounts and the N_TD_PRICE column carries
        // the summed RQHQ_CS amounts, not a price. Each group reports the code RZRQ_RQHQ, the
        // highest C_IDEN, the trade date as both settlement dates, and a single-space trade
        // number.
        StringBuffer buff = new StringBuffer();
        buff
                .append("    SELECT MAX(A.C_IDEN) AS ID, A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,  ")
                .append("       A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_TD_CHAN_CODE,A.C_DV_VAR_DUR,  ")
                .append("    'RZRQ_RQHQ' AS C_DT_CODE,  ")
                .append("    SUM(DECODE(C_DT_CODE, 'RZRQ_RQHQ', NVL(A.N_TD_AMOUNT, 0))) N_TD_AMOUNT,  ")
                .append("    SUM(DECODE(C_DT_CODE,'RZRQ_RQHQ_CS',NVL(A.N_TD_AMOUNT,0))) N_TD_PRICE,  ")
                .append("    SUM(A.N_TD_MONEY) AS N_TD_MONEY,  ")
                .append("    SUM(A.N_INCOME) AS N_INCOME,  ")
                .append("    SUM(A.N_SETT_MONEY_FIRST) AS N_SETT_MONEY_FIRST,  ")
                .append("    SUM(A.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE,  ")
                .append("    A.C_CA_CODE_SETT_DUE AS C_CA_CODE,  ")
                .append("    A.D_TRADE,A.D_TRADE AS D_SETT_FIRST,A.D_TRADE AS D_SETT_DUE,  ")
                .append("    SUM(A.N_INTEREST) AS N_INTEREST,' ' AS C_TD_NO  ")
                .append("    FROM T_D_AC_TRADE_IVT A  ")
                .append("    LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE  WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE  ")
                .append("    WHERE A.C_PORT_CODE = ?  ")
                .append("    and A.C_TD_TYPE = 'RZRQ'  ")
                .append("    AND A.D_TRADE = ?  ")
                .append("    AND A.N_CHECK_STATE = 1 and A.C_DT_CODE IN ('RZRQ_RQHQ', 'RZRQ_RQHQ_CS')  ")
                .append("    GROUP BY A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,A.C_DV_INVEST_CLS,  ")
                .append("    A.C_DV_ISSUE_MODE,A.C_DTA_CODE, A.C_TD_CHAN_CODE, A.C_DV_VAR_DUR,A.C_CA_CODE_SETT_DUE,A.D_TRADE  ");

        return buff.toString();
    }

    /**
     * 逐条调用mccbfzOper计算负债部分
     *
     * @param entityPojos
     * @return
     * @throws Exception
     */
    public  List<Object> mccbfzOper(List<SecTradeEntity> entityPojos) throws Exception {

        // Null or empty input returns null.
        if (null == entityPojos || entityPojos.isEmpty()) {
            return null;
        }
        List<Object> resultObj = new ArrayList<>();
        this.jqsfOper.initVariable(this.bizElement, this.entityElement, this.actParams);
        this.jqsfOper.setDbConn(this.getDbConn());
        jqsfOper.setDetailLog(detailLog);
        // Each entity goes through mccbfzOper alone and the first element is kept, giving one
        // result per input, in order.
        for (SecTradeEntity entityPojo : entityPojos) {
            List<SecTradeEntity> pojos = new ArrayList<>();
            List<Object> objs = null;
            pojos.add(entityPojo);

            objs = this.jqsfOper.mccbfzOper(pojos);
            resultObj.add(objs.get(0));
        }
        return resultObj;
    }

    /**
     * 构造统计对象SecStatsCondition
     *
     * @param pojo
     * @param actItem
     * @return
     */
    private SecStatsCondition buildStatsCond(SecTradeEntity pojo, String actItem) {
        // Null fields become a single space, so the statistics condition never holds null.
        SecStatsCondition statsCond = new SecStatsCondition();
        statsCond.setSecCode(pojo.getSecCode() == null ? " " : pojo.getSecCode());
        statsCond.setAccountItem(actItem);
        statsCond.setCury(pojo.getCury() == null ? " " : pojo.getCury());
        statsCond.setInvestClass(pojo.getInvestClass() == null ? " " : pojo.getInvestClass());
        statsCond.setIssueMode(pojo.getIssueMode() == null ? " " : pojo.getIssueMode());
        statsCond.setSecVariety(pojo.getSecVariety() == null ? " " : pojo.getSecVariety());
        statsCond.setTradeAttribute(pojo.getTradeAttribute() == null ? " " : pojo.getTradeAttribute());
        statsCond.setVarietyDue(pojo.getVarietyDue() == null ? " " : pojo.getVarietyDue());
        return statsCond;
    }

    /**
     * 按库存数量限制交易数量后计算卖出成本
     *
     * @param entityPojos
     * @return
     * @throws Exception
     */
    public List<Object> mccbtzOper(List<SecTradeEntity> entityPojos) throws Exception {

        if (null == entityPojos || entityPojos.isEmpty()) {
            return null;
        }
        double jyslCount = 0;
        double kcslCount = 0;
        List<Object> resultObj = new ArrayList<>();
        this.jqsfOper.initVariable(this.bizElement, this.entityElement, this.actParams);
        this.jqsfOper.setDbConn(this.getDbConn());
        jqsfOper.setDetailLog(detailLog);
        for (SecTradeEntity entityPojo : entityPojos) {
            List<SecTradeEntity> pojos = new ArrayList<>();
            List<Object> objs = null;
            Date statsDate = entityPojo.getTradeDate();
            String actItem = AccountItems.ZQTZ_CB.name();
            SecStatsCondition statsCondition = buildStatsCond(entityPojo, actItem);

            // The requested quantity is the sum of the entity's jysl and price fields.
            jyslCount = entityPojo.getJysl() + entityPojo.getPrice();
            // Balance of the ZQTZ_CB item for this entity on its trade date, at the level that
            // actParams sets for that item. A null result counts as a stock of 0.
            ArithResult result = AdmStockStats.statsActItemBalance(getDbConn(), port, null,
                    statsDate, actItem, statsCondition, actParams.actLevel.get(actItem));
            kcslCount = result != null ? result.getAmount().doubleValue() : 0.0;

            // Caps jysl at the stock and writes it back to the entity. Example: jysl 100 + price
            // 20 = 120 against a stock of 80 sets 80, and against 150 sets 120. A stock of 0 sets
            // jysl to 0.
            if (jyslCount >= kcslCount) {
                entityPojo.setJysl(kcslCount); //交易数量不超过库存数量
            } else {
                entityPojo.setJysl(jyslCount);
            }

            pojos.add(entityPojo);
            // mccbOper runs on the capped entity alone, so each result matches its input position.
            objs = this.jqsfOper.mccbOper(pojos);
            resultObj.add(objs.get(0));
        }
        return resultObj;
    }



    /**
     * 逐条计算证券投资的公允价值变动
     *
     * @param entityPojos
     * @return
     * @throws Exception
     */
    public List<Object> zqtzGybdOper(List<SecTradeEntity> entityPojos) throws Exception {

        // Null or empty input returns null; otherwise each entity is sent to zqtzGybdOper alone
        // and the first element is kept.
        if (null == entityPojos || entityPojos.isEmpty()) {
            return null;
        }
        List<Object> resultObj = new ArrayList<>();
        this.jqsfOper.initVariable(this.bizElement, this.entityElement, this.actParams);
        this.jqsfOper.setDbConn(this.getDbConn());
        jqsfOper.setDetailLog(detailLog);
        for (SecTradeEntity entityPojo : entityPojos) {
            List<SecTradeEntity> pojos = new ArrayList<>();
            List<Object> objs = null;
            pojos.add(entityPojo);

            objs = this.jqsfOper.zqtzGybdOper(pojos);
            resultObj.add(objs.get(0));
        }
        return resultObj;
    }

    /**
     * 逐条计算证券负债的公允价值变动
     *
     * @param entityPojos
     * @return
     * @throws Exception
     */
    public List<Object> zqfzGybdOper(List<SecTradeEntity> entityPojos) throws Exception {

        // Same per-entity pattern as zqtzGybdOper, but it calls the liability-side zqfzGybdOper.
        if (null == entityPojos || entityPojos.isEmpty()) {
            return null;
        }
        List<Object> resultObj = new ArrayList<>();
        this.jqsfOper.initVariable(this.bizElement, this.entityElement, this.actParams);
        this.jqsfOper.setDbConn(this.getDbConn());
        jqsfOper.setDetailLog(detailLog);
        for (SecTradeEntity entityPojo : entityPojos) {
            List<SecTradeEntity> pojos = new ArrayList<>();
            List<Object> objs = null;
            pojos.add(entityPojo);

            objs = this.jqsfOper.zqfzGybdOper(pojos);
            resultObj.add(objs.get(0));
        }
        return resultObj;
    }

    /**
     * 在描述值的第二段后插入[证券投资_差价收入]
     *
     * @param entityPojos
     * @return
     * @throws Exception
     */
    public List<SecTradeEntity> setAssetSpreadDesc(List<SecTradeEntity> entityPojos) throws Exception {
        if (null == entityPojos || entityPojos.isEmpty()) {
            return null;
        }
        String[] sumStrings;
        for (SecTradeEntity entityPojo : entityPojos) {
            // The description must contain at least two "[" characters, or sumStrings[2] throws.
            // Everything after the third piece is dropped. Example: "a[b][c][d]" splits into "a",
            // "b]", "c]", "d]" and becomes "a[b][证券投资_差价收入][c]".
            sumStrings = entityPojo.getDesc().split("\\[");
            entityPojo.setDesc(sumStrings[0].concat("[").concat(sumStrings[1]).concat("[证券投资_差价收入]").concat("[").concat(sumStrings[2]));
        }
        return entityPojos;
    }

    /**
     * 在描述值的第二段后插入[证券负债_差价收入]
     *
     * @param entityPojos
     * @return
     * @throws Exception
     */
    public List<SecTradeEntity> setDebtSpreadDesc(List<SecTradeEntity> entityPojos) throws Exception {
        if (null == entityPojos || entityPojos.isEmpty()) {
            return null;
        }
        String[] sumStrings;
        for (SecTradeEntity entityPojo : entityPojos) {
            sumStrings = entityPojo.getDesc().split("\\[");
            // Same split and rebuild as setAssetSpreadDesc with the liability label, so it has the
            // same two-"[" requirement and drops the same later segments.
            entityPojo.setDesc(sumStrings[0].concat("[").concat(sumStrings[1]).concat("[证券负债_差价收入]").concat("[").concat(sumStrings[2]));
        }
        return entityPojos;
    }

    public List<Object> isHbjj(List<SecTradeEntity> entityPojos) throws Exception{
        if (null == entityPojos || entityPojos.isEmpty()) {
            return null;
        }

        // The security base cache is fetched once and shared by all entities.
        SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        List<Object> results = new ArrayList<Object>();
        //判断证券品种是否为货币型基金
        for(SecTradeEntity entity : entityPojos){
            boolean ishbjj = false;
            SecBase sec = (SecBase)secCache.getCacheByKey(entity.getSecCode());
            // True only when the cache holds the code and its variety code contains "HBX"; a code
            // missing from the cache counts as false.
            if( sec != null && sec.getC_SEC_VAR_CODE().contains("HBX") ) {
                ishbjj = true;
            }
            results.add(ishbjj);
        }
        return results;
    }
}
