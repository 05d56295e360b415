/*
 * Answers VAT provision queries by delegating to one VATProvisionDao built on the shared
 * connection pool. The month-based overloads first turn a year-month string into that month's last
 * day and look up the base record for that date. For asset orders they then follow the record's
 * id; the other methods pass straight through.
 */
package com.brabelor.para.ao.vatProvision.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.vatProvision.dao.VATProvisionBuilder;
import com.brabelor.para.ao.vatProvision.dao.VATProvisionDao;
import com.brabelor.para.ao.vatProvision.pojo.VATProvision;
import com.brabelor.para.ao.vatProvision.pojo.VATProvisionAssetOrder;
import com.brabelor.para.ao.vatProvision.service.IVATProvisionService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 增值税计提服务
 */
public class VATProvisionService extends ServiceBus<VATProvisionService> implements IVATProvisionService {

    /**
     * Built by the field initializer, which runs before the constructor body, so it already exists
     * when handed to the inherited field.
     */
    private VATProvisionDao serviceDao = new VATProvisionDao(DbPoolFactory.getInstance().getPool(),new VATProvisionBuilder());

    public VATProvisionService() {
        // Exposes the same DAO through the inherited dao field, so base-class operations and the
        // queries below share one instance.
        dao = serviceDao;
    }


    @Override
    public VATProvision queryVATBaseRelaInfo(String portCode) {
        return serviceDao.queryVATBaseRelaInfo(portCode);
    }


    @Override
    public VATProvision queryVATInfo(String linkCode) {
        return serviceDao.queryVATInfo(linkCode);
    }

    @Override
    public VATProvision queryVATInfo(String taxTypeCode, String taxCode, String month) {
    	 VATProvision vatProvision = queryVatBaseInfo(taxTypeCode, taxCode, getLastDayOfMonth(month));
    	 return vatProvision;
    }

    @Override
    public List<VATProvisionAssetOrder> queryAssetInfo(String linkCode) {
        return serviceDao.queryAssetOrderInfo(linkCode);
    }

    @Override
    public List<VATProvisionAssetOrder> queryAssetInfo(String taxTypeCode, String taxCode,String month) {
    	// If no base record exists for that date, vatProvision is null and an empty list is
    	// returned.
    	VATProvision vatProvision = queryVatBaseInfo(taxTypeCode, taxCode, getLastDayOfMonth(month));
    	if (vatProvision == null) {
    		return new ArrayList<VATProvisionAssetOrder>();
    	}
    	// The base record's id serves as the link code for its asset orders, the key the
    	// single-argument overload takes.
    	return queryAssetInfo(vatProvision.getId());
    }

    @Override
    public VATProvision queryVatBaseInfo(String taxTypeCode, String taxCode, Date dataDate) {
        return serviceDao.queryVatBaseInfo(taxTypeCode,  taxCode,  dataDate);
    }

    @Override
    public String checkTimePeriod(VATProvision objRecord) {
        return serviceDao.checkTimePeriod(objRecord);
    }

    @Override
    public List<String> queryPortInfo(String taxTypeCode, String taxCode) {
        return serviceDao.queryPortInfo(taxTypeCode,  taxCode);
    }
    
    /**
     * Expects year and month joined by a hyphen, with the month counted from 1. Input without a
     * hyphen throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException. The result keeps the current time of day.
     */
    private Date getLastDayOfMonth(String month)
    {
    	String[] times =month.split("-");
    	Calendar calendar = Calendar.getInstance();  
    	// start from the first day so the month change cannot roll over into the next month
    	calendar.set(Calendar.DAY_OF_MONTH, 1);
    	calendar.set(Calendar.YEAR, Integer.valueOf(times[0]));  
    	// Calendar months count from 0, so month 12 becomes 11.
    	calendar.set(Calendar.MONTH, Integer.valueOf(times[1])-1); 
    	// Month length and leap years are accounted for: month 2 gives 29 in a leap year and 28
    	// otherwise.
    	int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);  
    	calendar.set(Calendar.DAY_OF_MONTH, day);  
    	Date date = calendar.getTime();  
    	return date;
    
    }
}
