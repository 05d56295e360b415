/*
 * Prices sold quantities by consuming inventory lots first-in-first-out and returns the cost in an
 * ArithResult whose original and portfolio money are equal. For each trade it builds a query
 * condition, maps the business type to a stock category, asks FifoDao for the latest stock date
 * and then for the lots, and walks the lots in the order returned. The single-trade method lowers
 * each lot's remaining amount and money and writes each touched lot at once. The list method
 * lowers only the remaining amount, prorates cost by the original amount and saves the lot list
 * after every trade. Both methods read a rounding setting from actParams.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper.fifo.service;

import com.brabelor.dayf.act.businessOper.algorithm.oper.AbAlgorithmOper;
import com.brabelor.dayf.act.businessOper.algorithm.oper.fifo.dao.FifoDao;
import com.brabelor.dayf.act.businessOper.algorithm.oper.fifo.pojo.Fifo;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.framework.api.util.YssD;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Introduce：先进先出算法的Service层
 */
public class FifoService extends AbAlgorithmOper{

    //Connection对象
    private Connection conn = null;

    /**
     * Use this constructor before calling either calc method. It supplies the connection that the
     * single-trade path hands to FifoDao, and the actParams whose A0_QT_CBJZ_001 entry both paths
     * parse.
     */
    public FifoService(String port, Date accDate, Connection conn,AdmPortActParams actParams) {
        super(port, accDate);
        this.conn = conn;
        this.actParams = actParams;
    }

    /**
     * This constructor sets neither conn nor actParams. Both calc methods read
     * actParams.actSummaryParams, and the single-trade one also passes conn to FifoDao.
     */
    public FifoService(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * 获得FIFO算法计算成本的结果
     * @param entityPojo 证券交易数据实体pojo
     * @param businessType 业务类型（QHJY,QQJY,GPJY）
     * @return ArithResult 算法计算结果，无库存时为null
     * @throws Exception:异常抛出
     */
    public ArithResult calcFifoCost(SecTradeEntity entityPojo, String businessType) throws Exception {
        // This stays null, and is returned as null, when no lots are found, so callers must check
        // for null. The list method returns a zero-cost result in that case instead.
        ArithResult fifoResult = null;
        List<Fifo> fifoList = new ArrayList<Fifo>();
        // The setting is parsed as an int and used as the second argument of YssD.round. A missing
        // or non-numeric value makes Integer.valueOf throw NumberFormatException before any query
        // runs.
        int point = Integer.valueOf(actParams.actSummaryParams.get("A0_QT_CBJZ_001"));
        //构建查询条件
        SecStatsCondition secStatsCond = buildStatsCond(entityPojo);
        //获取业务类型代表的资产类别
        Map<String, String> businessDict = defineBusiDict();
        FifoDao fifoDao = new FifoDao(conn,businessType);
        //获取库存的信息
        Date stockDate = fifoDao.queryLastDate(port, accDate, businessDict.get(businessType), secStatsCond);
        fifoList = fifoDao.queryFifoBalance(port, accDate, stockDate, businessDict.get(businessType), secStatsCond);
        //卖出的量
        double sellAmount = entityPojo.getJysl();
        //卖出的成本
        double mccb = 0;
        //库存的形成进行处理
        if (fifoList == null || fifoList.size() == 0) {
            return fifoResult;
        } else {
            // Lots are consumed in list order, so the DAO's ordering decides which lot goes out
            // first. If the sale exceeds all remaining stock, the loop runs out with the money of
            // all stock as the cost and no error.
            for (Fifo fi : fifoList) {
                //每条库存的量
                double kcsl = Double.parseDouble(fi.getN_TD_AMOUNT() == null ? "0" : fi.getN_TD_AMOUNT());
                //每条库存的剩余量
                double sysl = Double.parseDouble(fi.getN_TD_REMAIN() == null ? "0" : fi.getN_TD_REMAIN());
                //库存的成本
                double kccb = Double.parseDouble(fi.getN_TD_MONEY() == null ? "0" : fi.getN_TD_MONEY());
                if (sysl == 0) {//如果剩余数量为0，进行下条数据
                    continue;
                } else {//如果剩余数量不为0的情况
                    // Both branches add the lot's whole current money. A partial sale below
                    // subtracts its share from N_TD_MONEY, so that money belongs to the remaining
                    // quantity, and untouched and partly used lots are treated alike.
                    if (kcsl == sysl) {
                        // When the sale is larger than the lot's remainder, the lot is emptied,
                        // its money joins the cost, and the rest of the sale carries over: selling
                        // 150 against 100 left leaves 50 for the next lot.
                        if (sellAmount > sysl) {
                            sellAmount = YssD.sub(sellAmount, sysl);
                            fi.setN_TD_REMAIN("0");
                            fi.setN_TD_MONEY("0");
                            mccb = YssD.add(mccb, kccb);
                            fifoDao.updateFifoData(fi);
                            continue;
                        } else if (sellAmount == sysl) {
                            fi.setN_TD_REMAIN("0");
                            fi.setN_TD_MONEY("0");
                            sellAmount = 0;//卖出数量当前为0
                            mccb = YssD.add(mccb, kccb);
                            fifoDao.updateFifoData(fi);
                            break;
                        }
                    } else {
                        if (sellAmount > sysl) {
                            //剩余数量：卖出数量-剩余数量
                            sellAmount = YssD.sub(sellAmount, sysl);
                            //更新为剩余数量为0
                            fi.setN_TD_REMAIN("0");
                            fi.setN_TD_MONEY("0");
                            //计算对应卖出量的成本
                            double cb2 = kccb;
                            mccb = YssD.add(mccb, cb2);
                            fifoDao.updateFifoData(fi);
                            continue;
                        } else if (sellAmount == sysl) {
                            fi.setN_TD_REMAIN("0");
                            fi.setN_TD_MONEY("0");
                            //计算对应卖出量的成本
                            sellAmount = 0;
                            double cb3 = kccb;
                            //累加
                            mccb = YssD.add(mccb, cb3);
                            fifoDao.updateFifoData(fi);
                            break;
                        }
                    }

                    // This is reached only when the sale is below the lot's remainder, because
                    // every case above ends with continue or break. Cost is prorated by the
                    // remainder and subtracted from the money: 30 sold from 100 left, with money
                    // 1000, gives a cost of 300, leaving remain 70 and money 700.
                    if (sellAmount < sysl) {
                        //如果卖出数量小于剩余数量
                        //修改此条库存的剩余数量=剩余数量-卖出量
                        fi.setN_TD_REMAIN(String.valueOf(YssD.sub(sysl, sellAmount)));
                        //计算卖出的成本
                        double cb1 = YssD.round(YssD.mul(YssD.div(sellAmount, sysl), kccb), point);
                        //修改这条库存的成本=库存的成本-卖出的成本
                        fi.setN_TD_MONEY(String.valueOf(YssD.sub(Double.valueOf(fi.getN_TD_MONEY()), cb1)));
                        mccb = YssD.add(mccb, cb1);
                        fifoDao.updateFifoData(fi);
                        break;
                    }
                }
            }
            //对于返回的结果，新建一个对象，设置ArithResult的原币金额
            fifoResult = new ArithResult();
            fifoResult.setOrigMoney(mccb);
            //本位币金额与原币金额相同
            fifoResult.setPortMoney(mccb);
        }
        return fifoResult;
    }

    /**
     * 获得FIFO算法计算成本的结果
     * @param entityPojos 证券交易数据实体pojo
     * @param businessType 业务类型（QHJY,QQJY,GPJY）
     * @return List<ArithResult> 算法计算结果
     * @throws Exception:异常抛出
     * @see FifoService#calcFifoCost(SecTradeEntity, String)
     */
    public List<ArithResult> calcFifoCost(List<SecTradeEntity> entityPojos, String businessType) throws Exception {
        List<ArithResult> Aresults = new ArrayList<ArithResult>();
        List<Fifo> fifoList = new ArrayList<Fifo>();
        FifoDao fifoDao = null;
        int point = Integer.valueOf(actParams.actSummaryParams.get("A0_QT_CBJZ_001"));
        //构建查询条件
        HashMap<SecTradeEntity, SecStatsCondition> secStats = buildStatsConds(entityPojos);
        // Trades are processed in the order of the entity list; buildStatsConds returns null for
        // an empty list.
        Iterator<SecTradeEntity> iter = entityPojos.iterator();
        while (iter.hasNext()) {
            SecTradeEntity secEntity = iter.next();
            SecStatsCondition secStatsCond = secStats.get(secEntity);
            //获取业务类型代表的资产类别
            Map<String, String> businessDict = defineBusiDict();
            // A no-argument DAO is created for each trade, unlike the single-trade path, which
            // passes conn and businessType.
            fifoDao = new FifoDao();
            //获取库存的信息
            Date stockDate = fifoDao.queryLastDate(port, accDate, businessDict.get(businessType), secStatsCond);
            // Lots are read again for every trade rather than carried over, so what a trade sees
            // of the stock depends on what the previous iteration's saveFifoData wrote.
            fifoList = fifoDao.queryFifoBalance(port, accDate, stockDate, businessDict.get(businessType), secStatsCond);
            //卖出的量
            double sellAmount = secEntity.getJysl();
            //卖出的成本
            double mccb = 0;
            //库存的形成进行处理
            if (fifoList != null && fifoList.size() != 0) {
                // Unlike the single-trade loop, there is no skip for an empty lot. For a positive
                // sale with remain 0, the branches add the lot's money when its amount is also 0,
                // and otherwise a prorated cost of 0.
                for (Fifo fi : fifoList) {
                    //每条库存的量
                    double kcsl = Double.parseDouble(fi.getN_TD_AMOUNT() == null ? "0" : fi.getN_TD_AMOUNT());
                    //每条库存的剩余量
                    double sysl = Double.parseDouble(fi.getN_TD_REMAIN() == null ? "0" : fi.getN_TD_REMAIN());
                    //库存的成本
                    double kccb = Double.parseDouble(fi.getN_TD_MONEY() == null ? "0" : fi.getN_TD_MONEY());
                    if (kcsl == sysl) {
                        if (sellAmount > sysl) {
                            sellAmount = YssD.sub(sellAmount, sysl);
                            fi.setN_TD_REMAIN("0");
                            mccb = YssD.add(mccb, kccb);
                            continue;
                        } else if (sellAmount == sysl) {
                            fi.setN_TD_REMAIN("0");
                            sellAmount = 0;//卖出数量当前为0
                            mccb = YssD.add(mccb, kccb);
                            break;
                        }
                    } else {
                        // For a partly used lot, the cost of what remains is the money minus the
                        // share of quantity already gone. With amount 100, remain 40 and money
                        // 1000, that is 1000 - 60/100*1000 = 400.
                        if (sellAmount > sysl) {
                            //剩余数量：卖出数量-剩余数量
                            sellAmount = YssD.sub(sellAmount, sysl);
                            //更新为剩余数量为0
                            fi.setN_TD_REMAIN("0");
                            //计算对应卖出量的成本
                            double cb2 = YssD.round(YssD.sub(kccb, YssD.mul(YssD.div(kcsl - sysl, kcsl), kccb)), point);
                            mccb = YssD.add(mccb, cb2);
                            continue;
                        } else if (sellAmount == sysl) {
                            fi.setN_TD_REMAIN("0");
                            //计算对应卖出量的成本
                            sellAmount = 0;
                            double cb3 = YssD.round(YssD.sub(kccb, YssD.mul(YssD.div(kcsl - sysl, kcsl), kccb)), point);
                            //累加
                            mccb = YssD.add(mccb, cb3);
                            break;
                        }
                    }
                    // When the sale is below the remainder, cost is prorated by the original
                    // amount, not by the remainder. Selling 30 from a lot of 100 costing 1000
                    // gives 300 and lowers remain by 30, while the money stays as it is.
                    if (sellAmount < sysl) {
                        //修改此条库存的剩余数量=剩余数量-卖出量
                        fi.setN_TD_REMAIN(String.valueOf(YssD.sub(sysl, sellAmount)));
                        //计算卖出的成本
                        double cb1 = YssD.round(YssD.mul(YssD.div(sellAmount, kcsl), kccb), point);
                        //卖出则为0
                        sellAmount = 0;
                        mccb = YssD.add(mccb, cb1);
                        break;
                    }
                }
            }
            //对于返回的结果，新建一个对象，设置ArithResult的原币金额
            ArithResult fifoResult = new ArithResult();
            fifoResult.setOrigMoney(mccb);
            //本位币金额与原币金额相同
            fifoResult.setPortMoney(mccb);
            Aresults.add(fifoResult);
            // The whole lot list, touched or not, is saved after each trade and before the next
            // trade queries. The call also runs when no lots were found, so moving it out of the
            // loop changes what later trades read.
            fifoDao.saveFifoData(port, accDate, fifoList, secStatsCond, businessType);
        }
        return Aresults;
    }

    /**
     * 构建库存的解析条件
     * @param pojo:从DB读取的实体类pojo
     * @return SecStatsCondition:证券库存信息查询条件值对象类的实例
     * @see FifoService#calcFifoCost(SecTradeEntity, String)
     */
    private SecStatsCondition buildStatsCond(SecTradeEntity pojo) {
        // Null fields become a single space, so the condition passed to FifoDao never holds null
        // for these four values.
        SecStatsCondition statsCond = new SecStatsCondition();
        statsCond.setSecCode(pojo.getSecCode() == null ? " " : pojo.getSecCode());
        statsCond.setInvestClass(pojo.getInvestClass() == null ? " " : pojo.getInvestClass());
        statsCond.setIssueMode(pojo.getIssueMode() == null ? " " : pojo.getIssueMode());
        statsCond.setTradeAttribute((pojo.getTradeAttribute()) == null ? " " : pojo.getTradeAttribute());
        return statsCond;
    }

    /**
     * 构建库存的解析条件
     * @param entityPojos:从DB读取的实体类pojo构成的列表
     * @return HashMap<SecTradeEntity,SecStatsCondition>:pojo-证券库存信息查询条件值对象键值对，列表为空时为null
     * @see FifoService#calcFifoCost(List, String)
     */
    private HashMap<SecTradeEntity, SecStatsCondition> buildStatsConds(List<SecTradeEntity> entityPojos) {
        // An empty list returns null, which is harmless in the list calc because its loop then
        // does not run.
        HashMap<SecTradeEntity, SecStatsCondition> result = null;
        if (entityPojos == null || entityPojos.size() == 0) {
            return result;
        } else {
            result = new HashMap<SecTradeEntity, SecStatsCondition>();
            SecStatsCondition statsCond = null;
            for (SecTradeEntity pojo : entityPojos) {
                statsCond = new SecStatsCondition();
                statsCond.setSecCode(pojo.getSecCode() == null ? " " : pojo.getSecCode());
                statsCond.setInvestClass(pojo.getInvestClass() == null ? " " : pojo.getInvestClass());
                statsCond.setIssueMode(pojo.getIssueMode() == null ? " " : pojo.getIssueMode());
                statsCond.setTradeAttribute(pojo.getTradeAttribute() == null ? " " : pojo.getTradeAttribute());
                result.put(pojo, statsCond);
            }
            return result;
        }

    }

    /**
     * 构建代表的业务类型
     * @return Map<String,String> 代表的业务类型
     * @see FifoService#calcFifoCost(SecTradeEntity, String)
     * @see FifoService#calcFifoCost(List, String)
     */
    private Map<String,String> defineBusiDict() throws Exception{
        // A new map is built on each call. GPJY maps to one comma-joined string of two categories,
        // which FifoDao receives as a single argument, and any type not listed yields null.
        Map<String,String> businessDict = new HashMap<String, String>();
        businessDict.put("QHJY","QHJY_KC");
        businessDict.put("QQJY","QQJY_KC");
        businessDict.put("GPJY","GPJY_BUY,GPJY_ZR");
        return businessDict;
    }
}
