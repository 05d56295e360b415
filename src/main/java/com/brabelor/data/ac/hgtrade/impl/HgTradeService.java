/*
 * Serves repo trades stored as EtfMainTrade rows, each with child rows for fees, price difference,
 * maturity dates, rate info, interest and collateral. Queries choose a tree or flat search in
 * TradeDataCommonService by C_TD_TYPE, then fill in amounts through the trade DAO. Insert writes
 * each trade and its children on one connection in one transaction. Update and delete go through
 * the common service first and then adjust the child rows trade by trade. Revoke and unRevoke move
 * trades and their children into or out of revoke tables in one transaction, and
 * queryRevokeTreeData pages those rows and attaches their fees.
 */
package com.brabelor.data.ac.hgtrade.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.collateral.dao.CollateralDao;
import com.brabelor.data.ac.collateral.dao.CollateralSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeDao;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.etfmaintrade.service.ITradeDataCommonService;
import com.brabelor.data.ac.etfmaintrade.service.impl.TradeDataCommonService;
import com.brabelor.data.ac.hgrateinfo.dao.HgRateInfoDao;
import com.brabelor.data.ac.hgrateinfo.dao.HgRateInfoSqlBuilder;
import com.brabelor.data.ac.hgtrade.IHgTradeService;
import com.brabelor.data.ac.hgtrade.dao.HgTradeDao;
import com.brabelor.data.ac.hgtrade.dao.HgTradeFeeDao;
import com.brabelor.data.ac.interesttoacc.dao.InterestToAccDao;
import com.brabelor.data.ac.interesttoacc.dao.InterestToAccSqlBuilder;
import com.brabelor.data.ac.interesttoacc.pojo.InterestToAcc;
import com.brabelor.data.ac.ivttradefee.dao.IvtTradeFeeDao;
import com.brabelor.data.ac.ivttradefee.dao.IvtTradeFeeSqlBuilder;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.data.ac.purchasedate.PurchaseDate;
import com.brabelor.data.ac.purchasedate.dao.PurchaseDateDao;
import com.brabelor.data.ac.purchasedate.dao.PurchaseDateSqlBuilder;
import com.brabelor.data.ac.tradecha.dao.TrandChaDao;
import com.brabelor.data.ac.tradecha.dao.TrandChaSqlBuilder;
import com.brabelor.data.ac.tradecha.pojo.TradeCha;
import com.brabelor.datacheck.annotation.CommonDataCheck;
import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * menuId, logger, dao and bundleContext are read here but declared in ServiceBus; menuId picks the
 * list headers and the return messages of every method.
 */
public class HgTradeService extends ServiceBus<IHgTradeService> implements IHgTradeService {
    /**
     * The constructor also stores this DAO in the inherited dao field, so insert's insertReturnId
     * and the connection handling in insert and the query post-processing all go through the same
     * DAO object.
     */
    private EtfMainTradeDao tradeIvtDao = null;         //回购交易数据操作接口
    private TrandChaDao chaDao = null;        //回购交易差价数据操作接口
    private IvtTradeFeeDao ivtTradeFeeDao = null;   //回购交易费用操作接口
    private PurchaseDateDao purchaseDateDao = null; //到期日期数据操作接口
    private HgRateInfoDao hgRateDao = null;         //计息数据操作接口
    /**
     * Built with EtfMainTradeSqlBuilder, like tradeIvtDao; only the revoke, unRevoke and
     * revoke-query paths use it.
     */
    private HgTradeDao hgTradeDao = null;           //回购交易数据操作接口
    /**
     * Built with IvtTradeFeeSqlBuilder and used only by revoke, unRevoke and the revoke fee
     * lookup.
     */
    private HgTradeFeeDao hgTradeFeeDao = null;     //回购费用数据操作接口
    private CollateralDao collateralDao = null;     //质押券数据操作接口
    private InterestToAccDao interestDao = null;    //欠收利息数据操作接口

    /**
     * Builds all nine DAOs against the same UcoActivator pool, each with its own SQL builder; they
     * are kept for the life of the service and shared by every call.
     */
    public HgTradeService() throws Exception {
        this.tradeIvtDao = new EtfMainTradeDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new EtfMainTradeSqlBuilder());
        this.dao = tradeIvtDao;
        this.chaDao = new com.brabelor.data.ac.tradecha.dao.TrandChaDao(YssDbPoolFactory.getInstance()
            .getDbPool(UcoActivator.class), new com.brabelor.data.ac.tradecha.dao.TrandChaSqlBuilder());
        this.ivtTradeFeeDao = new IvtTradeFeeDao(YssDbPoolFactory.getInstance().getDbPool(
            UcoActivator.class), new IvtTradeFeeSqlBuilder());
        this.purchaseDateDao = new PurchaseDateDao(YssDbPoolFactory.getInstance()
            .getDbPool(UcoActivator.class), new PurchaseDateSqlBuilder());
        this.hgRateDao = new HgRateInfoDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new HgRateInfoSqlBuilder());
        this.hgTradeDao = new HgTradeDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new EtfMainTradeSqlBuilder());
        this.hgTradeFeeDao = new HgTradeFeeDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new IvtTradeFeeSqlBuilder());
        this.collateralDao = new CollateralDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new CollateralSqlBuilder());
        this.interestDao = new InterestToAccDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new InterestToAccSqlBuilder());
    }

    /**
     * Rewrites paraMap in place, so the caller's map ends up holding the changed dataClass and
     * C_TD_TYPE and possibly isWBCJRQ; any exception is logged and returned as a QueryRes marked
     * Fault.
     */
    @Override
    public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
        ITradeDataCommonService tradeIvtService = null; //本地化后的ServiceBus
        QueryRes queryRes = new QueryRes();
        try {
            //处理公共数据
            tradeIvtService = new TradeDataCommonService();
            tradeIvtService.setMenuId(menuId);
            // Whatever dataClass the caller sent, the common service always receives EtfMainTrade.
            paraMap.remove("dataClass");
            paraMap.put("dataClass", "EtfMainTrade");

            //增加回购交易的查询
            String c_td_type = (String)paraMap.get("C_TD_TYPE");

            //回购交易按日期范围查询时设置查询标记
            if(menuId != null && c_td_type != null && c_td_type.equals("HGJY") &&
                paraMap.containsKey("D_BEGIN") && paraMap.containsKey("D_END") &&
                "purchasetrade".equals(menuId)) {

                paraMap.put("isWBCJRQ", "purchasetrade");
            }

            // The two chains test distinct values, so at most one query runs: HGJY uses the tree
            // query and HGJY_GP the flat one; any other type, or none, leaves the empty QueryRes
            // built above.
            if (c_td_type != null && c_td_type.equals("HGJY")) {    //当为回购交易的时候，采用树形结构查询
                queryRes = tradeIvtService.queryByConditionByTree(paraMap, page);
            } else if (c_td_type != null && c_td_type.equals("HGJY_GP")) {  //当为股票回购交易的时候，采用普通查询
                queryRes = tradeIvtService.queryByCondition(paraMap, page);
            }

            // These two types are rewritten to HGJY before querying, so HGJY_SQ gives the same
            // tree result as HGJY while HGJY_ZR_ZQ_DQ gives a flat list filtered as HGJY.
            if (c_td_type != null && c_td_type.equals("HGJY_SQ")) {
                paraMap.remove("C_TD_TYPE");
                paraMap.put("C_TD_TYPE", "HGJY");
                queryRes = tradeIvtService.queryByConditionByTree(paraMap, page);
            } else if (c_td_type != null && c_td_type.equals("HGJY_ZR_ZQ_DQ")) {
                paraMap.remove("C_TD_TYPE");
                paraMap.put("C_TD_TYPE", "HGJY");
                queryRes = tradeIvtService.queryByCondition(paraMap, page);
            }

            // Runs for every type, including an unmatched one, on whatever QueryRes the branches
            // left.
            this.tradeIvtDao.getRetMoney(queryRes);
            this.tradeIvtDao.setTradeCha(queryRes);     //设置差价库存金额
            YssContextFactory.getInstance().getAppContext(UcoActivator.class)
					.getListHeadMap(menuId).getHeadKeyList();
        } catch (Exception ex) {
            logger.log("回购交易:重写基类查询方法查询时出错！", ex);
            // The result returned may still carry rows set before the failure; callers should
            // check the Fault mark.
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    /**
     * Returns the save message listing each new id in pojo order, for example two trades give a
     * list of their two generated ids; any failure logs, rolls the batch into a save error and
     * throws ErrorMessageException.
     */
    @Override
    public String insert(List<BasePojo> pojoList) {
        List<String> cidenList = new ArrayList<String>();
        ITradeDataCommonService serivce = null;
        String retInfo = "";
        boolean bTrans = false;
        Connection con = null;
        try {
            serivce = new TradeDataCommonService();
            serivce.setMenuId(menuId);
            // The trades and their child rows of the whole list are written on one connection
            // and committed together, so a failure leaves none of them.
            con = this.tradeIvtDao.loadNewConnection();
            con.setAutoCommit(false);
            // bTrans is true from here until the commit succeeds, and is what endTransFinal in the
            // finally block receives.
            bTrans = true;

            // Each pojo must be an EtfMainTrade; any other type throws ClassCastException, is
            // logged, and raised as a save error.
            for (BasePojo pojo : pojoList) {
                ((ParamPojo)pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                EtfMainTrade trade = (EtfMainTrade)pojo;
                // The generated id is the key that every child row below is tied to through
                // C_IDEN_RELA.
                String id = this.dao.insertReturnId(trade, con);
                cidenList.add(id);

                // Must precede the fee insert so each fee row carries the new trade id.
                this.setFeeRelaId(id, trade.getTradeFee());

                ivtTradeFeeDao.insert(trade.getTradeFee(), con);  //插入交易费用

                // Price-difference data is optional; the child row is written only when the trade
                // carries one.
                if (trade.getTradeCha() != null) {
                    trade.getTradeCha().setC_IDEN_RELA(id);
                    this.chaDao.insert(trade.getTradeCha(), con);
                }

                // This calls equals on C_TD_TYPE, so a null trade type throws here and fails the
                // whole batch.
                if (trade.getC_TD_TYPE().equals("HGJY_GP") &&
                    trade.getListHgRate() != null) {
                    this.hgRateDao.updateHgRateInfo(trade.getListHgRate(), con);
                }

                // Each maturity date is tagged with the new id before the batch insert, for every
                // trade type.
                if (trade.getPurchaseDateList() != null) {
                    for (PurchaseDate purchaseDate : trade.getPurchaseDateList()) {
                        purchaseDate.setC_IDEN_RELA(id);
                    }
                    this.purchaseDateDao.insert(trade.getPurchaseDateList(), con);
                }

                // Interest rows are written only for HGJY_GP; for other types any supplied list is
                // ignored.
                if (trade.getListInterest() != null && trade.getC_TD_TYPE().equals("HGJY_GP")) {
                    for (InterestToAcc interest : trade.getListInterest()) {
                        interest.setC_IDEN_RELA(id);
                    }
                    this.interestDao.insert(trade.getListInterest(), con);
                }
            }
            // Commit happens once, after the loop, so either every trade in the list is stored or
            // none is.
            con.commit();
            bTrans = false;
            retInfo = ReturnInfoGenerator.getSaveOKStr(menuId, cidenList);
            return retInfo;
        } catch (Exception e) {
            logger.log("回购交易:插入数据时失败!", e);
            retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
            throw new ErrorMessageException(e, retInfo);
        } finally {
            // Runs on success and failure alike: it is told whether the transaction is still open,
            // then the connection goes back to the pool.
            this.tradeIvtDao.endTransFinal(con, bTrans);
            this.tradeIvtDao.releaseConnection(con);
        }
    }

    /**
     * Returns the update message on success and an empty string if any step throws; unlike insert,
     * nothing is rethrown and the DAO calls here pass no shared connection.
     */
    @Override
    public String updateById(List<BasePojo> pojoList) {
        String retInfo = "";
        ITradeDataCommonService serivce = null;
        try {
            serivce = new TradeDataCommonService();
            serivce.setMenuId(menuId);

            // The main rows are saved first; its return value is replaced later by the update
            // message.
            retInfo = serivce.commonUpdateById(pojoList);     //调用基类保存方法

            // Maturity dates are updated for the whole list at once, before the per-trade loop.
            this.purchaseDateDao.updateByRelaId(pojoList);
            for (BasePojo pojo : pojoList) {
                TradeCha trandeCha = ((EtfMainTrade)pojo).getTradeCha();
                if (trandeCha != null) {
                    // A price-difference row with a blank relation id is treated as new: it is
                    // tied to this trade and inserted; otherwise the existing row is updated.
                    if (trandeCha.getC_IDEN_RELA() == null || trandeCha.getC_IDEN_RELA().trim().length() == 0) {
                        trandeCha.setC_IDEN_RELA(pojo.getId());
                        this.chaDao.insert(trandeCha);
                    } else {
                        this.chaDao.updateById(trandeCha);
                    }
                }

                // For HGJY_GP a missing rate list means the rows are removed for this port, trade
                // number and security with no date limit.
                if (((EtfMainTrade)pojo).getC_TD_TYPE().equals("HGJY_GP")) {
                    if (((EtfMainTrade)pojo).getListHgRate() != null) {
                        this.hgRateDao.updateHgRateInfo(((EtfMainTrade)pojo).getListHgRate());
                    } else {
                        this.hgRateDao.deleteHgRateInfo( ( (EtfMainTrade)pojo).getC_PORT_CODE(),
                                                         ( (EtfMainTrade)pojo).getC_TD_NO(),
                                                         ( (EtfMainTrade)pojo).getC_SEC_CODE(),
                                                         null);
                    }
                }

                // For HGJY_GP, interest rows are updated only when the list has entries; both a
                // null and an empty list delete all interest rows of this trade id.
                if (((EtfMainTrade)pojo).getC_TD_TYPE().equals("HGJY_GP")) {
                    if (((EtfMainTrade)pojo).getListInterest() != null) {
                        if (((EtfMainTrade)pojo).getListInterest().size() > 0) {
                            this.interestDao.updateInterestToAcc(((EtfMainTrade)pojo).getListInterest());
                        } else {
                            this.interestDao.deleteInterestToAcc(pojo.getId());
                        }
                    } else {
                        this.interestDao.deleteInterestToAcc(pojo.getId());
                    }
                }
            }

            // The message from commonUpdateById is discarded here and replaced by the generic
            // update message.
            retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);
            return retInfo;
        } catch (Exception ex) {
            logger.log("回购交易:更新数据时失败!", ex);
            // A failure at any step, even after earlier rows were saved, yields an empty string to
            // the caller.
            retInfo = "";
        }
        return retInfo;
    }

    /**
     * Returns whatever commonDeleteById returned, or an empty string if any step throws.
     */
    @Override
    @CommonDataCheck(checkFuncGroup = CheckFuncGroup.Delete)
    public String deleteById(List<BasePojo> pojoList) {
        String retInfo = "";
        ITradeDataCommonService serivce = null;
        try {
            serivce = new TradeDataCommonService();
            serivce.setMenuId(menuId);

            // Main rows are deleted first; the child cleanup below keys on the ids still held by
            // the pojos.
            retInfo = serivce.commonDeleteById(pojoList); //调用基类删除方法

            // Maturity dates for every trade are deleted in one call before the loop.
            this.purchaseDateDao.deleteByRelaId(pojoList);
            for (BasePojo pojo : pojoList) {
                TradeCha trandeCha = ((EtfMainTrade)pojo).getTradeCha();
                if (trandeCha != null) {
                    // The relation id is always overwritten with the trade id, so the row removed
                    // is the one tied to this trade.
                    trandeCha.setC_IDEN_RELA(pojo.getId());
                    this.chaDao.deleteById(trandeCha);
                }

                if (((EtfMainTrade)pojo).getC_TD_TYPE().equals("HGJY_GP")) {
                    // Only for HGJY_GP: an initial repo, sub-type HGJY_CSHG, clears all rate rows
                    // of port, trade number and security; any other sub-type passes D_TRADE so
                    // only rows of that trade date go.
                    if (((EtfMainTrade)pojo).getC_DV_TYPE_SUB().equals("HGJY_CSHG")) {  //初始回购不按交易日期限定删除计息数据
                        this.hgRateDao.deleteHgRateInfo( ( (EtfMainTrade)pojo).getC_PORT_CODE(),
                                ((EtfMainTrade)pojo).getC_TD_NO(),
                                ((EtfMainTrade)pojo).getC_SEC_CODE(),
                                null);
                    } else {
                        this.hgRateDao.deleteHgRateInfo( ( (EtfMainTrade)pojo).getC_PORT_CODE(),
                                ((EtfMainTrade)pojo).getC_TD_NO(),
                                ((EtfMainTrade)pojo).getC_SEC_CODE(),
                                ((EtfMainTrade)pojo).getD_TRADE());
                    }
                }

                // Interest rows are removed by trade id only for HGJY_GP.
                if (((EtfMainTrade)pojo).getC_TD_TYPE().equals("HGJY_GP")) {
                    this.interestDao.deleteInterestToAcc(pojo.getId());
                }
            }
            return retInfo;
        } catch (Exception ex) {
            logger.log("回购交易:删除数据时失败!", ex);
            retInfo = "";
        }
        return retInfo;
    }

    /**
     * Tags every fee with the new trade id; a null or empty list is left untouched.
     */
    private void setFeeRelaId(String id, List<IvtTradeFee> feeList) {
        if (feeList == null || feeList.isEmpty()) {
            return;
        }
        for (IvtTradeFee fee: feeList) {
            fee.setC_IDEN_RELA(id);
        }
        return;
    }

    /**
     * Delegates straight to the rate DAO; unlike the other methods, its exceptions reach the
     * caller.
     */
    public String getInterBal(HashMap<String, String> paraMap) throws Exception {
        return this.hgRateDao.getInterBal(paraMap);
    }

    /**
     * 回购交易业务类型冲销功能的实现.
     * @param pojoList List
     * @return String
     */
    public String revoke(List<BasePojo> pojoList) {
        String retInfo = "";
        boolean autoCommit = false;
        Connection con = null;
        try {
            con = this.hgTradeDao.loadNewConnection();
            // autoCommit starts false to switch auto-commit off, then is reused as a
            // transaction-open flag: true from the next line until after the commit, and that
            // value goes to endTransFinal.
            con.setAutoCommit(autoCommit);
            autoCommit = true;
            // Per trade, every copy into the revoke tables is written before any live row of that
            // trade is deleted, and the trade row itself goes last; the revoke fee is written only
            // when C_CREATE_FEE is "1".
            for (BasePojo pojo : pojoList) {
                EtfMainTrade trade = (EtfMainTrade)pojo;

                //保存当前记录到待冲销表
                this.hgTradeDao.insertRevokeData(trade, con);

                //保存当前记录对应的费用信息到待冲销费用表
                this.hgTradeFeeDao.insertRevokeData(trade.getId(), con);

                //保存当前记录对应的到期日期到待冲销到期日期表
                this.purchaseDateDao.insertRevokeData(trade.getId(), con);

                //保存当前记录对应的质押券信息到待冲销质押券表
                this.collateralDao.insertRevokeData(trade.getId(), con);

                //判断是否需要生成回购费用
                if ("1".equals(trade.getC_CREATE_FEE())) {
                    //冲销回购费用信息
                    this.hgTradeDao.insertRevokeFee(trade.getId(), con);
                }
                //删除当前记录对应的到期日期
                this.purchaseDateDao.deleteRevokeDataById(trade.getId(), con);

                //删除当前记录对应的质押券信息
                this.collateralDao.deleteRevokeDataById(trade.getId(), con);

                //删除当前记录对应的费用信息
                this.hgTradeFeeDao.deleteRevokeDataById(trade.getId(), con);

                //删除当前记录
                this.hgTradeDao.deleteRevokeDataById(trade, con);
            }
            // One commit covers every trade in the list; auto-commit is then switched back on and
            // the flag cleared so endTransFinal sees a finished transaction.
            con.commit();
            con.setAutoCommit(autoCommit);
            autoCommit = false;

            retInfo = ReturnInfoGenerator.getRevokeOKStr(menuId);
            return retInfo;
        } catch (Exception ex) {
            logger.log(ex.getMessage());
            // Framework runtime errors are rethrown as they are; any other error is wrapped with
            // the revoke error message.
            if (ex instanceof YssRuntimeException) {
                throw (ServiceException) ex;
            } else {
                retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeRevokeErr,
                    menuId);
                logger.log(ex.getMessage());
                throw new ErrorMessageException(ex, retInfo);
            }
        } finally {
            // Runs on every path; the flag still true means the failure happened before the
            // commit.
            this.hgTradeDao.endTransFinal(con, autoCommit);
            this.hgTradeDao.releaseConnection(con);
        }
    }

    /**
     * 回购业务类型取消冲销功能的实现.
     * @param pojoList List
     * @return String
     */
    public String unRevoke(List<BasePojo> pojoList) {
        String retInfo = "";
        boolean autoCommit = false;
        Connection con = null;
        try {
            con = this.hgTradeDao.loadNewConnection();
            con.setAutoCommit(autoCommit);
            // Same flag scheme as revoke: true only while the transaction is uncommitted.
            autoCommit = true;
            // Mirrors revoke: copies back first, then deletes the revoke-table rows with the trade
            // row last; deleteRevokeFee runs for every trade, not only those with C_CREATE_FEE
            // set.
            for (BasePojo pojo : pojoList) {
                EtfMainTrade trade = (EtfMainTrade)pojo;

                //保存当前记录到待冲销表
                this.hgTradeDao.insertUnRevokeData(trade, con);

                //保存当前记录对应的费用信息到待冲销费用表
                this.hgTradeFeeDao.insertUnRevokeData(trade.getId(), con);

                //保存当前记录对应的到期日期到待冲销到期日期表
                this.purchaseDateDao.insertUnRevokeData(trade.getId(), con);

                //保存当前记录对应的质押券信息到待冲销质押券表
                this.collateralDao.insertUnRevokeData(trade.getId(), con);

                //删除回购费用信息
                this.hgTradeDao.deleteRevokeFee(trade.getId(), con);

                //删除当前记录对应的到期日期
                this.purchaseDateDao.deleteUnRevokeDataById(trade.getId(), con);

                //删除当前记录对应的质押券信息
                this.collateralDao.deleteUnRevokeDataById(trade.getId(), con);

                //删除当前记录对应的费用信息
                this.hgTradeFeeDao.deleteUnRevokeDataById(trade.getId(), con);

                //删除当前记录
                this.hgTradeDao.deleteUnRevokeDataById(trade, con);
            }
            // All trades in the list are restored together; auto-commit is turned back on before
            // release.
            con.commit();
            con.setAutoCommit(autoCommit);
            autoCommit = false;
            retInfo = ReturnInfoGenerator.getUnRevokeOKStr(menuId);
            return retInfo;
        } catch (Exception ex) {
            logger.log(ex.getMessage());
            // Framework runtime errors pass through unchanged; others become ErrorMessageException
            // carrying the unrevoke error message.
            if (ex instanceof YssRuntimeException) {
                throw (ServiceException) ex;
            } else {
                retInfo =
                    ReturnInfoGenerator.getOperErrMsg(MvcConstant.
                    _CodeUnRevokeErr, menuId);
                logger.log(ex.getMessage());
                throw new ErrorMessageException(ex, retInfo);
            }
        } finally {
            this.hgTradeDao.endTransFinal(con, autoCommit);
            this.hgTradeDao.releaseConnection(con);
        }
    }

    /**
     * queryRevokeDataByCondition.
     * 交易数据取消功能使用
     *
     * @param paraMap HashMap
     * @param page PageInation
     * @return QueryRes
     */
    public QueryRes queryRevokeDataByCondition(HashMap<String, Object> paraMap, PageInation page) {
        QueryRes queryRes = new QueryRes();
        try {
            // As in queryByCondition, dataClass is forced to EtfMainTrade, which
            // queryRevokeTreeData uses to load the pojo class.
            paraMap.remove("dataClass");
            paraMap.put("dataClass", "EtfMainTrade");

            //增加回购交易的查询
            String c_td_type = (String) paraMap.get("C_TD_TYPE");
            // A missing C_TD_TYPE throws here and the result is marked Fault; any type other than
            // HGJY leaves an empty result that still gets headers and Success.
            if (c_td_type.equals("HGJY")) { //当为回购交易的时候，采用树形结构查询
                queryRes = this.queryRevokeTreeData(paraMap, page);
            }

            // Revoke screens use their own header set, stored under the menu id plus _Revoke.
            List<HeadKey> list = YssContextFactory.getInstance().getAppContext(UcoActivator.class)
					.getListHeadMap(menuId+"_Revoke").getHeadKeyList();

            queryRes.setHeadKeyList(list);
            // A Fault set by queryRevokeTreeData is kept; only otherwise is the result marked
            // Success.
            if (!"Fault".equals(queryRes.getOperRes())) {
                queryRes.setOperRes("Success");
            }
            queryRes.setMenuId(menuId);

            this.setShowConvertAssemble(queryRes);

        } catch (Exception ex) {
            logger.log(ex.getMessage());
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    /**
     * 树形结构的查询数据
     * @param paraMap HashMap
     * @param page PageInation
     * @return QueryRes
     */
    public QueryRes queryRevokeTreeData(HashMap<String, Object> paraMap, PageInation page) {
        QueryRes queryRes = new QueryRes();
        String classString = "";
        List<BasePojo> dataList = null;
        int recCount = 0;
        try {

            classString = String.valueOf(paraMap.get("dataClass"));
            // Resolves the pojo class from the dataClass entry; a missing key becomes the string
            // "null" through String.valueOf.
            Class<?> clazz = PojoLoader.getPojoClassById(classString, bundleContext);
            // Without paging from the caller, the first page of five rows is returned.
            if (page == null) {
                page = new PageInation();
                page.setCurrPage(1);
                page.setPageSize(5);
                page.setUsePage(true);
            }

            dataList = this.hgTradeDao.queryByConditionByTree(paraMap, page, clazz);

            List<HeadKey> list = YssContextFactory.getInstance().getAppContext(UcoActivator.class)
					.getListHeadMap(menuId+"_Revoke").getHeadKeyList();
 
            queryRes.setHeadKeyList(list);
            queryRes.setDataList(dataList);

            // The total count comes from a separate query on the same conditions, so page.totalNum
            // reflects all matching rows, not just this page.
            recCount = this.hgTradeDao.queryByConditionByTreeCount(paraMap);

            page.setTotalNum(recCount);

            queryRes.setPage(page);
            queryRes.setMenuId(menuId);
            this.setShowConvertAssemble(queryRes);

            // The list is read back from queryRes after setShowConvertAssemble so the fee step
            // works on the rows that will be returned.
            dataList = queryRes.getDataList();
            if (dataList == null ||
                dataList.isEmpty()) {
                return queryRes;
            }

            HashMap<String, Object> feeParaMap = new HashMap<String, Object> ();
            // Keyed by trade id and seeded with null for each trade on the page, so trades without
            // fees keep a null list.
            HashMap<String, List<IvtTradeFee>> idWithFee = new HashMap<String, List<IvtTradeFee>>();
            for (BasePojo basePojo : dataList) {
                EtfMainTrade trade = (EtfMainTrade) basePojo;
                idWithFee.put(trade.getId(),
                        null);
            }

            // All ids of the page go into one ARRAY_C_IDEN_RELA parameter, so one fee query serves
            // the whole page.
            feeParaMap.put("ARRAY_C_IDEN_RELA",
                           SqlWrapper.sqlFields(new ArrayList<String> (
                    idWithFee.keySet())).trim());

            List<BasePojo> ivtTradeFee = this.hgTradeFeeDao.queryRevokeFee(feeParaMap,
                    IvtTradeFee.class);
            if (ivtTradeFee != null &&
                !ivtTradeFee.isEmpty()) {
                for (BasePojo baseFee : ivtTradeFee) {
                    IvtTradeFee oneFee = (IvtTradeFee) baseFee;
                    // Groups fees by relation id: for trades A and B with fees f1 and f2 of A, the
                    // map ends as A to [f1, f2] and B to null.
                    if (idWithFee.get(oneFee.getC_IDEN_RELA()) == null) {
                        List<IvtTradeFee> feeList = new ArrayList<IvtTradeFee>();
                        feeList.add(oneFee);
                        idWithFee.put(oneFee.getC_IDEN_RELA(), feeList);
                    } else {
                        List<IvtTradeFee> feeList = idWithFee.get(oneFee.getC_IDEN_RELA());
                        feeList.add(oneFee);
                    }
                }

            }

            // Each trade gets its own fee list, or null when no fee row matched its id.
            for (BasePojo basePojo : dataList) {
                EtfMainTrade trade = (EtfMainTrade) basePojo;
                trade.setTradeFee(idWithFee.get(trade.getId()));
            }

            // Reached only when the page had rows; an empty page returns earlier without this
            // mark.
            queryRes.setOperRes("Success");

        } catch (Exception ex) {
            logger.log(ex.getMessage());
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }
}
