/*
 * Serves surtax book data by handing each read, lock update, insert and delete straight to one
 * SurtaxBookDao created in the constructor. Callers pass the JDBC connection for every call except
 * the lock update, so transaction scope stays with them. When a query result is shaped for
 * display, it attaches four lookup-service header keys and paging totals. It then reuses
 * VatJRBookService to build display conversion maps and adds labels for combined entry-type codes
 * to the vocabulary map.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.surtax.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.businessOper.oper.vat.service.impl.VatJRBookService;
import com.brabelor.dayf.act.businessOper.oper.vat.surtax.dao.SurtaxBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.surtax.dao.SurtaxBookSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.surtax.service.ISurtaxBookService;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SurtaxBookService extends ServiceBus<SurtaxBookService> implements ISurtaxBookService{
    
    /**
     * The same instance is also stored in the inherited dao field, so base-class operations and
     * this class's own calls share one DAO.
     */
    private SurtaxBookDao surtaxBookDao = null;
    
    public SurtaxBookService() throws Exception{
        
        // The DAO takes the shared pool from DbPoolFactory and SurtaxBookSqlBuilder for its SQL.
        this.surtaxBookDao = new SurtaxBookDao(DbPoolFactory.getInstance().getPool(), new SurtaxBookSqlBuilder());
        
        // fillResultObject reads dao.getPojoListMapKey(), so this assignment must happen before
        // any query result is filled.
        this.dao = surtaxBookDao;
        
        // The bundle context is looked up through UcoActivator only when the base class has not
        // already provided one.
        if(bundleContext == null){
        	this.bundleContext = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
        }
        
    }


    /**
     * Forwards the simulation flag to this service's DAO, so it only affects calls made through
     * this instance.
     */
    public void isSimulate(boolean isSimulate) {
    	surtaxBookDao.isSimulate(isSimulate);
	}

	@Override
    public Date getLastBookDate(String portCode, Date accDate, Connection conn)
            throws Exception {
        return surtaxBookDao.getLastBookDate(portCode, accDate, conn);
    }

    @Override
    public BigDecimal getVatDkBookMoneyByType(String portCode, Date startDate, Date endDate, String taxType, Connection conn)
                    throws Exception {
        return surtaxBookDao.getVatDkBookMoneyByType(portCode, startDate, endDate, taxType, conn);
    }

    @Override
    public BigDecimal getVatJRBookMoneyByType(String portCode, Date startDate, Date endDate, String taxType, Connection conn)
                    throws Exception {
        return surtaxBookDao.getVatJRBookMoneyByType(portCode, startDate, endDate, taxType, conn);
    }

    /**
     * There is no connection parameter here, so the DAO manages its own connection for the lock
     * update.
     */
    @Override
    public void updateLockInfo(List<String> info, String lockState)
            throws Exception {
        surtaxBookDao.updateLockInfo(info,lockState);
        
    }

    
    @Override
    public int insertList(List<BasePojo> pojoList, Connection conn)
            throws Exception {
        // The interface's insertList maps to the DAO's insertBook, and the DAO's return count is
        // passed back unchanged.
        return surtaxBookDao.insertBook(pojoList, conn);
    }

    /**
     * Not part of ISurtaxBookService, so callers need the concrete class; rows are selected by
     * portfolio and book date.
     */
    public int deleteSurtaxBook(String port, Date bookDate, Connection conn)
            throws Exception{
        return surtaxBookDao.deleteSurtaxBook(port, bookDate, conn);
    }

    @Override
    protected void fillResultObject(QueryRes queryRes, List<BasePojo> dataList, int countAll, PageInation page, String menuId)
            throws Exception {
       queryRes.setDataList(dataList);
       // The header keys name the vocabulary, portfolio, user and ie data services whose codes the
       // client resolves for display.
       HashMap<String, List<String>> lstMapKey = null;
       HeadKey vocHeadKey = new HeadKey();
       vocHeadKey.setServiceId("IVocDataService");
       HeadKey portKey = new HeadKey();
       portKey.setServiceId("IPortDataService");
       HeadKey userKey = new HeadKey();
       userKey.setServiceId("IUserDataService");
       HeadKey ieKey = new HeadKey();
       ieKey.setServiceId("IIeDataService");
       List<HeadKey> list = new ArrayList<HeadKey>();
       list.add(vocHeadKey);
       list.add(portKey);
       list.add(userKey);
       list.add(ieKey);
       queryRes.setHeadKeyList(list);
       // Total count and paging are set only when a page was requested; unpaged queries return the
       // list without page info.
       if(page != null){
           page.setTotalNum(countAll);
           queryRes.setPage(page);
       }
       // A new VatJRBookService is created on every call and fills the display conversion maps
       // from this DAO's pojo map keys.
       VatJRBookService vatJRBookService = new VatJRBookService();
       lstMapKey = dao.getPojoListMapKey();
       vatJRBookService.setShowConvertAssemble(queryRes, lstMapKey);
       queryRes.setOperRes("Success");
       queryRes.setMenuId(menuId);
       //add new data to vocdataservice
       if (queryRes.getShowConvertAssemble() != null && !queryRes.getShowConvertAssemble().isEmpty()
           && queryRes.getShowConvertAssemble().containsKey("IVocDataService")) {
           // Labels are added only when a vocabulary conversion map already exists. The keys join
           // the JR and DK codes with splitMark, so a field holding several entry types, such as
           // JR_QD, mark, DK_QD, shows one combined label. The four-part key covers the confirmed
           // plus estimated combination.
           HashMap<String, String> descMap = new HashMap<String, String>();
           descMap.put(
               VocabularyConsts.JR_JZ + VocabularyConsts.splitMark + VocabularyConsts.DK_JZ,
               "金融商品转让_结转，贷款服务收入_结转");
           descMap.put(VocabularyConsts.JR_QD + VocabularyConsts.splitMark
                   + VocabularyConsts.DK_QD, "金融商品转让_确定，贷款服务收入_确定");
           descMap.put(VocabularyConsts.JR_ZG + VocabularyConsts.splitMark
                   + VocabularyConsts.DK_ZG, "金融商品转让_暂估，贷款服务收入_暂估");
           descMap.put(VocabularyConsts.JR_QD + VocabularyConsts.splitMark
               + VocabularyConsts.DK_QD + VocabularyConsts.splitMark + VocabularyConsts.JR_ZG
               + VocabularyConsts.splitMark + VocabularyConsts.DK_ZG, "金融商品转让_确定，贷款服务收入_确定，金融商品转让_暂估，贷款服务收入_暂估");
           ((HashMap<String, String>) queryRes.getShowConvertAssemble().get(
               "IVocDataService")).putAll(descMap);
       }

    }

}
