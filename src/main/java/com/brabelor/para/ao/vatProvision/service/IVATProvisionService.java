/*
 * Declares the VAT provision queries offered on the service bus. They cover base and relation
 * records by port code, link code, or tax type, tax code and month or date, plus the linked asset
 * orders, a period check and the ports for a tax code.
 */
package com.brabelor.para.ao.vatProvision.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.para.ao.vatProvision.pojo.VATProvision;
import com.brabelor.para.ao.vatProvision.pojo.VATProvisionAssetOrder;

import java.util.Date;
import java.util.List;

public interface IVATProvisionService extends IServiceBus
{
    public VATProvision queryVATBaseRelaInfo(String portCode);
    public VATProvision queryVATInfo(String linkCode);
    public VATProvision queryVATInfo(String taxTypeCode, String taxCode, String month);
    public List<VATProvisionAssetOrder> queryAssetInfo(String linkCode);
    public List<VATProvisionAssetOrder> queryAssetInfo(String taxTypeCode,  String taxCode, String month);
    public VATProvision queryVatBaseInfo(String taxTypeCode, String taxCode, Date dataDate);
    public String checkTimePeriod(VATProvision objRecord);
    public List<String> queryPortInfo(String taxTypeCode, String taxCode);
}
