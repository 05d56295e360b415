/*
 * Handles warrant exercise trades, where each trade entity also carries an opposite security. Most
 * methods hand the work to a shared JqsfOper: they first load it with this object's elements,
 * parameters, database connection and detail log, then convert the entities to plain trades and
 * return its results. The conversion uses either the traded security or, with the WithOppTrade
 * variant, the opposite security's part. Other methods read exercise prices with SQL or closing
 * prices of the opposite security. The rest change entities in place: they copy in the opposite
 * security's fields, reset currencies, or zero results depending on the "mccb" keyword.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.dayf.act.businessOper.dao.map.CoupleTradeConverter;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.CoupleSecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssFun;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 权证行权算法处理类
 */
public class QzxqOper extends AbAlgorithmOper {

    /**
     * Created once per instance and loaded again at the start of each delegating method, so it
     * always works with the settings from the most recent call.
     */
    private JqsfOper jqsfOper = null;

    public QzxqOper(String port, Date accDate) {
        super(port, accDate);
        jqsfOper = new JqsfOper(port, accDate);
    }

    /**
     * 获取对手证券的收盘行情数据
     *
     * @param entityPojos
     * @return
     * @throws Exception
     */
    public List<Object> getMarkData(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        // A null input gives null, not an empty list. Entities without an opposite code are
        // skipped, so the output can be shorter than the input and positions may not match it.
        if (entityPojos == null) return null;
        List<Object> mpList = new ArrayList<>();
        for (CoupleSecTradeEntity coupleSecEntity : entityPojos) {

            if (coupleSecEntity.getOppositeSecCode() != null) {
                // Closing price of the opposite security on this instance's accounting date, read
                // through the instance connection.
                mpList.add(SecMpHandler.getInstance().getSecMP(getDbConn(), coupleSecEntity.getOppositeSecCode(), accDate, VocabularyConsts.N_PRICE_CLOSE));
            }
        }
        return mpList;
    }


    /**
     * Exercise prices for the entities, looked up as of this instance's accounting date.
     */
    public List<Object> getData(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        return getXqPrice(entityPojos, accDate);
    }

    /**
     * 根据交易证券获取对应的行权价格
     *
     * @param arrList 交易证券数据
     * @return
     * @throws Exception
     */
    public List<Object> getXqPrice(List<? extends BaseEntity> arrList, Date accDate) throws Exception {
        // Holds one value per entity, in input order.
        List<Object> list = new ArrayList<>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String strSql = "";
        try {
            for (BaseEntity tagSec : arrList) {
                String secCode = null;
                // Entities of any other type keep secCode null, and an SQL equality against NULL
                // never matches, so they get 0.
                if (tagSec instanceof CoupleSecTradeEntity) {
                    CoupleSecTradeEntity coupleSecEntity = (CoupleSecTradeEntity) tagSec;
                    secCode = coupleSecEntity.getSecCode();
                } else if (tagSec instanceof SecTradeEntity) {
                    SecTradeEntity secEntity = (SecTradeEntity) tagSec;
                    secCode = secEntity.getSecCode();
                }

                // Issue price of a checked security whose variety maps to a DA code starting with
                // QZ and whose off-list date is on or after accDate. Rows are sorted by off-list
                // date, latest first, and rownum = 1 on that sorted subquery keeps only the first
                // row.
                strSql = "select * from (select N_PRICE_ISSUE,b.c_da_code from T_P_SV_SEC_BASE a " +
                        "  left join (select c_da_code, c_sec_var_code from V_S_DA_SEC_VAR ) b on a.c_sec_var_code = b.c_sec_var_code" +
                        " where n_check_state = 1  and b.C_DA_CODE LIKE 'QZ%' and C_SEC_CODE = ? and D_OFF_LIST >= ?" +
                        " order by D_OFF_LIST  desc) where rownum = 1";
                // Each pass prepares a new statement, so the previous pair is closed here; the
                // finally block closes the last pair.
                if (rs != null) {
                    DbFun.closeResultSetFinal(rs);
                }
                if (pst != null) {
                    DbFun.closeStatementFinal(pst);
                }
                pst = getDbConn().prepareStatement(strSql);
                pst.setString(1, secCode);
                pst.setDate(2, YssFun.toSqlDate(accDate));
                rs = pst.executeQuery();
                // A match adds a Double, no match adds Integer 0, so callers get mixed number
                // types. Example: two matching rows delisting after accDate give the issue price
                // of the one that delists later.
                if (rs.next()) {
                    list.add(rs.getDouble("N_PRICE_ISSUE"));
                } else {
                    list.add(Integer.valueOf(0));
                }
            }
            return list;
        } catch (SQLException ex) {
            // Only SQLException is logged before it is rethrown; other exceptions propagate
            // without this log.
            logger.log("核算权证行权算法处理类：根据交易证券获取对应的行情数据失败", ex);
            throw ex;
        } finally {
            if (rs != null) {
                DbFun.closeResultSetFinal(rs);
            }
            if (pst != null) {
                DbFun.closeStatementFinal(pst);
            }
        }
    }

    /**
     * 权证流通市值成本计算
     *
     * @param entityPojos 交易证券数据
     * @return
     * @throws Exception
     */
    public List<Object> qzCbOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        // The helper must be loaded before mccbOper, because it computes with whatever elements,
        // parameters and connection it last received.
        this.jqsfOper.initVariable(this.bizElement, this.entityElement, this.actParams);
        this.jqsfOper.setDbConn(this.getDbConn());
        jqsfOper.setDetailLog(detailLog);

        CoupleTradeConverter convert = new CoupleTradeConverter();
        List<Object> result = this.jqsfOper.mccbOper(convert.convertSecTradeEntityList(entityPojos));
        List<Object> qzcb = null;
        // A null or empty result returns null. Null entries are dropped and the rest are cast to
        // ArithResult, so the list of original amounts can be shorter than the input.
        if (result != null && result.size() > 0) {
            qzcb = new ArrayList<>();
            //获取返回结果的原币金额
            for (Object obj : result) {
                if (obj != null) {
                    ArithResult cb = (ArithResult) obj;
                    qzcb.add(cb.getOrigMoney());
                }
            }

            return qzcb;
        }
        return qzcb;
    }


    /**
     * 是否有权证成本
     *
     * @param entityPojos 交易对手证券信息
     * @return
     * @throws Exception
     */
    public List<Object> iSqzCb(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        // Null or empty input returns null.
        if (null == entityPojos || entityPojos.isEmpty()) return null;

        List<Object> boolList = new ArrayList<>();
        for (BaseEntity secTrade : entityPojos) {
            // The keyword value is unboxed to double, so it must be a Double: a null value throws
            // NullPointerException and any other type throws ClassCastException.
            double result = (double) secTrade.getActKeyWords().getKeyWord("qzcb");

            // Only exactly 0.0 gives false; every other value, negative ones too, gives true.
            if (0.0 == result) {
                boolList.add(false);
            } else {
                boolList.add(true);
            }
        }
        return boolList;
    }

    /**
     * 权证行权证券部分流通市值成本计算
     *
     * @param entityPojos 交易证券数据
     * @return
     * @throws Exception
     */
    public List<Object> qzBdCbOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        // Same setup as qzCbOper, but it runs on the opposite-trade conversion and returns
        // mccbOper's results unchanged, null entries included.
        this.jqsfOper.initVariable(this.bizElement, this.entityElement, this.actParams);
        this.jqsfOper.setDbConn(this.getDbConn());
        jqsfOper.setDetailLog(detailLog);

        CoupleTradeConverter convert = new CoupleTradeConverter();

        return this.jqsfOper.mccbOper(convert.convertSecTradeEntityListWithOppTrade(entityPojos));
    }

    /**
     * 权证公允价值变动计算
     *
     * @param entityPojos 交易证券数据
     * @return
     * @throws Exception
     */
    public List<Object> qzGybdOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {

        // Fair value change for the traded security. The next method does the same for the
        // opposite-trade conversion.
        this.jqsfOper.initVariable(this.bizElement, this.entityElement, this.actParams);

        jqsfOper.setDetailLog(detailLog);
        this.jqsfOper.setDbConn(this.getDbConn());
        CoupleTradeConverter convert = new CoupleTradeConverter();
        return this.jqsfOper.zqtzGybdOper(convert.convertSecTradeEntityList(entityPojos));
    }

    /**
     * 权证行权证券部分公允价值变动计算
     *
     * @param entityPojos 交易证券数据
     * @return
     * @throws Exception
     */
    public List<Object> qzBdGybdOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {

        this.jqsfOper.initVariable(this.bizElement, this.entityElement, this.actParams);

        jqsfOper.setDetailLog(detailLog);
        this.jqsfOper.setDbConn(this.getDbConn());
        CoupleTradeConverter convert = new CoupleTradeConverter();
        return this.jqsfOper.zqtzGybdOper(convert.convertSecTradeEntityListWithOppTrade(entityPojos));
    }

    /**
     * 权证流通市值估值表估值增值
     *
     * @param entityPojos 交易证券信息
     * @return
     * @throws Exception
     */
    public List<Object> qzGybdSyOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        // gybdOper on the traded security. qzbdGybdSyOper below does the same for the
        // opposite-trade part.
        this.jqsfOper.initVariable(this.bizElement, this.entityElement, this.actParams);
        jqsfOper.setDetailLog(detailLog);
        this.jqsfOper.setDbConn(this.getDbConn());
        CoupleTradeConverter convert = new CoupleTradeConverter();
        return this.jqsfOper.gybdOper(convert.convertSecTradeEntityList(entityPojos));
    }

    /**
     * 权证行权证券部分估值表估值增值
     *
     * @param entityPojos 交易证券信息
     * @return
     * @throws Exception
     */
    public List<Object> qzbdGybdSyOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        this.jqsfOper.initVariable(this.bizElement, this.entityElement, this.actParams);
        jqsfOper.setDetailLog(detailLog);
        this.jqsfOper.setDbConn(this.getDbConn());
        CoupleTradeConverter convert = new CoupleTradeConverter();
        return this.jqsfOper.gybdOper(convert.convertSecTradeEntityListWithOppTrade(entityPojos));
    }

    /**
     * 对交易证券调用zbgjOper计算
     *
     * @param entityPojos 交易证券信息
     * @return
     * @throws Exception
     */
    public List<Object> qzZbgjOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        // zbgjOper on the traded security. qzbdZbgjOper below runs it on the opposite-trade
        // conversion.
        this.jqsfOper.initVariable(this.bizElement, this.entityElement, this.actParams);
        jqsfOper.setDetailLog(detailLog);
        this.jqsfOper.setDbConn(this.getDbConn());
        CoupleTradeConverter convert = new CoupleTradeConverter();
        return this.jqsfOper.zbgjOper(convert.convertSecTradeEntityList(entityPojos));
    }

    /**
     * 对权证行权证券部分调用zbgjOper计算
     *
     * @param entityPojos 交易证券信息
     * @return
     * @throws Exception
     */
    public List<Object> qzbdZbgjOper(List<CoupleSecTradeEntity> entityPojos) throws Exception {
        this.jqsfOper.initVariable(this.bizElement, this.entityElement, this.actParams);
        jqsfOper.setDetailLog(detailLog);
        this.jqsfOper.setDbConn(this.getDbConn());
        CoupleTradeConverter convert = new CoupleTradeConverter();

        return this.jqsfOper.zbgjOper(convert.convertSecTradeEntityListWithOppTrade(entityPojos));
    }

    /**
     * 将交易证券信息替换为对手证券信息
     *
     * @param entityPojos 交易证券信息
     * @return
     */
    public List<CoupleSecTradeEntity> changeZrSecInfo(List<CoupleSecTradeEntity> entityPojos) {

        // Changes each entity in place, so its own security code, variety, market, currency,
        // invest class, issue mode and trade attribute are lost. Anything that needs the traded
        // security must run before this.
        for (CoupleSecTradeEntity pojo : entityPojos) {
            pojo.setSecCode(pojo.getOppositeSecCode());
            pojo.setSecVariety(pojo.getOppositeSecVariety());
            pojo.setMarket(pojo.getOppositeMarket());
            pojo.setCury(pojo.getOppositeCury());
            pojo.setInvestClass(pojo.getOppositeInvestClass());
            pojo.setIssueMode(pojo.getOppositeIssueMode());
            pojo.setTradeAttribute(pojo.getOppositeTradeAttribute());
        }
        return entityPojos;
    }

    /**
     * 币种设置为组合货币
     *
     * @param entityPojos
     * @return
     */
    public List<CoupleSecTradeEntity> resetCuryToPortCury(List<CoupleSecTradeEntity> entityPojos) {

        for (CoupleSecTradeEntity pojo : entityPojos) {
            // Every entity gets the currency of this instance's port.
            pojo.setCury(ActUtil.getPortCury(port));
        }
        return entityPojos;
    }

    /**
     * 权证交易业务 接收到的结果币种 设置为辅助原币
     *
     * @param entityPojos
     * @return
     */
    public List<SecTradeEntity> resetQzjyCuryToPortCury(List<SecTradeEntity> entityPojos) {

        for (SecTradeEntity pojo : entityPojos) {
            // The assist currency replaces the entity's currency in place.
            pojo.setCury(pojo.getAssistCury());
        }
        return entityPojos;
    }

    /**
     * Zeroes result money and amount only when the "mccb" keyword is an ArithResult whose original
     * amount is exactly 0. Entities whose keyword is missing or of another type are left as they
     * are. resetZqtzCuryToPortCury applies the opposite test.
     */
    public List<SecTradeEntity> resetOriginMoneyPortMoney1(List<SecTradeEntity> entityPojos) {

        for (SecTradeEntity pojo : entityPojos) {
            //卖出成本原币金额为0时，结果金额和数量清零
            boolean sjlx = pojo.getActKeyWords().getKeyWord("mccb") instanceof ArithResult;
            if (sjlx && ((ArithResult) pojo.getActKeyWords().getKeyWord("mccb")).getOrigMoney() == 0) {
                // The cast requires the act result to be a SingleActResultBean. The same object is
                // changed and set back on the entity.
                SingleActResultBean singleARBean = (SingleActResultBean) pojo.getActResult();
                singleARBean.setOriginMoney(Double.valueOf(0));
                singleARBean.setPortMoney(Double.valueOf(0));
                singleARBean.setAmount(Double.valueOf(0));
                pojo.setActResult(singleARBean);
            }
        }
        return entityPojos;
    }

    /**
     * Zeroes result money and amount when the "mccb" ArithResult has a non-zero original amount; a
     * zero amount or a keyword that is not an ArithResult leaves the entity unchanged.
     */
    public List<SecTradeEntity> resetZqtzCuryToPortCury(List<SecTradeEntity> entityPojos) {

        for (SecTradeEntity pojo : entityPojos) {

            //卖出成本原币金额不为0时，结果金额和数量清零
            boolean sjlx = pojo.getActKeyWords().getKeyWord("mccb") instanceof ArithResult;
            if (sjlx && ((ArithResult) pojo.getActKeyWords().getKeyWord("mccb")).getOrigMoney() != 0) {
                SingleActResultBean singleARBean = (SingleActResultBean) pojo.getActResult();
                singleARBean.setOriginMoney(Double.valueOf(0));
                singleARBean.setPortMoney(Double.valueOf(0));
                singleARBean.setAmount(Double.valueOf(0));
                pojo.setActResult(singleARBean);
            }
        }
        return entityPojos;
    }
}
