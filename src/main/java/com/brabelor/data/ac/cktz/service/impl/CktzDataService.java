/*
 * Loads Cktz trade records through CktzDao and attaches to each one the BillInfo rows whose
 * C_IDEN_RELA equals the trade id. Both query methods collect the trade ids as map keys and pass
 * them to a BillInfoDao as one string under ARRAY_C_IDEN_RELA, built with SqlWrapper.sqlFields.
 * They then group the returned bills by relation id and set each trade's bill list from that map.
 * calcSettMoney fills in the settlement amount for one record type. The trade DAO uses the pool
 * tied to UcoActivator, while bill lookups use the default pool from DbPoolFactory.
 */
package com.brabelor.data.ac.cktz.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.billinfo.dao.BillInfoDao;
import com.brabelor.data.ac.billinfo.dao.BillInfoSqlBuilder;
import com.brabelor.data.ac.billinfo.pojo.BillInfo;
import com.brabelor.data.ac.cktz.dao.CktzDao;
import com.brabelor.data.ac.cktz.dao.CktzSqlBuilder;
import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.data.ac.cktz.service.ICktzDataService;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CktzDataService implements ICktzDataService {

    /**
     * Created once in the constructor and shared by both query methods, so a failure to get the
     * pool surfaces when the service is constructed.
     */
    private CktzDao serviceDao = null;

    public CktzDataService() throws Exception {
        serviceDao = new CktzDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new CktzSqlBuilder());
    }

    /**
     * Returns the DAO's own list, with bill lists attached to the same trade objects; a null or
     * empty result is returned unchanged, so null stays null. Trades with no matching bill end up
     * with a null bill list, because their map entry keeps the null placeholder.
     */
    public List<Cktz> queryIdleAssetDataList (HashMap<String, Object> paraMap){
        List<Cktz> tradeList = serviceDao.queryIdleAssetDataList(paraMap);
        if(tradeList == null || tradeList.isEmpty()){
            return  tradeList;
        }
        HashMap<String, Object> billParaMap = new HashMap<String, Object>();
        // Keys are trade ids, each starting with a null value until a bill is found; repeated ids
        // collapse into one key, so each id is sent once.
        HashMap<String, List<BillInfo>> idWithBill = new HashMap<String, List<BillInfo>>();
        for (BasePojo basePojo:tradeList ){
            Cktz trade = (Cktz)basePojo;
            idWithBill.put(trade.getId(),null);
        }
        billParaMap.put("ARRAY_C_IDEN_RELA",
           SqlWrapper.sqlFields(new ArrayList<String>(idWithBill.keySet())).trim());
        BillInfoDao binnInflDao = new BillInfoDao(DbPoolFactory.getInstance().getPool(),new BillInfoSqlBuilder());
        List<BasePojo> billInfoList=  binnInflDao.queryByCondition(billParaMap,BillInfo.class);
        if(billInfoList != null && !billInfoList.isEmpty()){
            for (BasePojo baseBill : billInfoList){
                BillInfo billInfo = (BillInfo)baseBill;
                // The first bill for an id replaces the null placeholder with a new list, and
                // later bills append to it. For trades A and B with bills b1(A) and b2(A), the map
                // ends as A:[b1,b2] and B:null. A bill whose relation id is not a trade id gets
                // its own entry, which is never read.
                if(idWithBill.get(billInfo.getC_IDEN_RELA()) == null){
                    List<BillInfo> billList = new ArrayList();
                    billList.add(billInfo);
                    idWithBill.put(billInfo.getC_IDEN_RELA(),billList);
                    continue;
                }
                List<BillInfo> billList = idWithBill.get(billInfo.getC_IDEN_RELA());
                billList.add(billInfo);
            }
        }
        for (BasePojo basePojo:tradeList ){
            Cktz trade = (Cktz)basePojo;
           trade.setBillList(idWithBill.get(trade.getId()));
        }
        return tradeList;
    }

    /**
     * Only when C_DT_CODE is "PJJY_HTXX" does this set N_SETT_MONEY_DUE to N_TD_MONEY + N_INCOME,
     * with null amounts counted as zero; for example, 1000 and null give 1000. Other codes leave
     * the pojo unchanged. A null C_DT_CODE throws NullPointerException at the comparison.
     */
    public void calcSettMoney(Cktz pojo){
        BigDecimal account=BigDecimal.ZERO;
        String style=pojo.getC_DT_CODE();
        BigDecimal money=BigDecimal.ZERO;
        if(pojo.getN_TD_MONEY() != null){
            money = pojo.getN_TD_MONEY();
        }
        BigDecimal income=BigDecimal.ZERO;
        if(pojo.getN_INCOME() != null){
            income =pojo.getN_INCOME();
        }
            if(style.equals("PJJY_HTXX")){ // 票据交易划款信息：N_SETT_MONEY_DUE=N_TD_MONEY+N_INCOME
                account = account.add(money).add(income);
                pojo.setN_SETT_MONEY_DUE(account);
            }

    }


    public <K extends BasePojo> List<K> getDataList() throws ServiceException {
        return null;
    }

    public QueryRes getDataListRes() throws ServiceException {
        return null;
    }

    public <K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException {
        return null;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    protected String menuId;

    /**
     * Builds its bill lists the same way as queryIdleAssetDataList. It differs in returning null
     * when the DAO result is null or empty, and in copying the trades into a new Cktz-typed list
     * instead of returning the DAO list.
     */
    public List<Cktz> queryByCondition(HashMap<String, Object> paraMap) {
        List<Cktz> tradeList = new ArrayList<Cktz>();
        List<BasePojo> baseList = serviceDao.queryCktzByCondition(paraMap);
        if(baseList == null || baseList.isEmpty()){
            return  null;
        }
        HashMap<String, Object> billParaMap = new HashMap<String, Object>();
        HashMap<String, List<BillInfo>> idWithBill = new HashMap<String, List<BillInfo>>();
        for (BasePojo basePojo:baseList ){
            Cktz trade = (Cktz)basePojo;
            idWithBill.put(trade.getId(),null);
        }
        billParaMap.put("ARRAY_C_IDEN_RELA",
                SqlWrapper.sqlFields(new ArrayList<String>(idWithBill.keySet())).trim());
        BillInfoDao binnInflDao = new BillInfoDao(DbPoolFactory.getInstance().getPool(),new BillInfoSqlBuilder());
        List<BasePojo> billInfoList=  binnInflDao.queryByCondition(billParaMap,BillInfo.class);
        if(billInfoList != null && !billInfoList.isEmpty()){
            for (BasePojo baseBill : billInfoList){
                BillInfo billInfo = (BillInfo)baseBill;
                if(idWithBill.get(billInfo.getC_IDEN_RELA()) == null){
                    List<BillInfo> billList = new ArrayList();
                    billList.add(billInfo);
                    idWithBill.put(billInfo.getC_IDEN_RELA(), billList);
                    continue;
                }
                List<BillInfo> billList = idWithBill.get(billInfo.getC_IDEN_RELA());
                billList.add(billInfo);
            }
        }
        for (BasePojo basePojo:baseList ){
            Cktz trade = (Cktz)basePojo;
            trade.setBillList(idWithBill.get(trade.getId()));
            tradeList.add(trade);
        }
        return tradeList;
    }
}
