/*
 * Serves the option-settings screen for VAT management auditing. The constructor builds the
 * parameter DAO on the activator's database pool and installs it as the framework's dao, so
 * inherited query paths end in fillResultObject, which sorts rows by numeric id and attaches the
 * column heads. updateConds writes each submitted bean through the DAO and turns a failure into an
 * ErrorMessageException, while queryAllPara returns every parameter keyed by item code.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.dao.VatTaxesMagageParaHADao;
import com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.dao.VatTaxesMagageParaHASqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.pojo.VatTaxesMagageParaHA;
import com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.service.IVatTaxesManageParaHAService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 增值税纳税管理稽查：选项设置
 */
public class VatTaxesManageParaHAService extends ServiceBus<VatTaxesManageParaHAService> implements IVatTaxesManageParaHAService {
	
	/**
	 * Typed reference to the same DAO that is assigned to the inherited dao field, giving direct
	 * access to its update override and queryAllData.
	 */
	private VatTaxesMagageParaHADao paraHADao = null;
	
	public VatTaxesManageParaHAService() throws Exception {
		this.paraHADao = new VatTaxesMagageParaHADao(YssDbPoolFactory.getInstance()
                .getDbPool(UcoActivator.class), new VatTaxesMagageParaHASqlBuilder());
            // Assigning dao lets the inherited ServiceBus machinery query through this DAO.
            this.dao = this.paraHADao;
        }
	
	/**
	 * 重写查询结果方法填充QueryRes
	 */
	@Override
	protected void fillResultObject(QueryRes queryRes, List<BasePojo> dataList, int countAll, PageInation page, String menuId)
			throws Exception {
		// The incoming menuId is overwritten, so the result always carries this screen's menu id.
		menuId="vatTaxesManageHA_para";
		// Ids are compared as integers, so ids 10, 2, 1 sort as 1, 2, 10 instead of string order;
		// a non-numeric id throws NumberFormatException.
		Collections.sort(dataList, new Comparator<BasePojo>() {
			@Override
			public int compare(BasePojo o1, BasePojo o2) {
				return Integer.parseInt(o1.getId())-Integer.parseInt(o2.getId())>=0?1:-1;
			}
		 });
		queryRes.setDataList(dataList);
		queryRes.setHeadKeyList(this.buildListHead());
		// Without paging a fresh PageInation is attached and countAll is not recorded; otherwise
		// countAll becomes its total.
		if (page == null) {
			page = new PageInation();
		} else {
			page.setTotalNum(countAll);
		}

		queryRes.setPage(page);
		this.setShowConvertAssemble(queryRes);
		queryRes.setOperRes("Success");
		queryRes.setMenuId(menuId);
		
	}
	/**
     * 增值稽核表头
     * @return
     */
    public List<HeadKey> buildListHead() {
        // Each key names a field of the row data; the five columns appear in this order: id, name,
        // check type, value, description.
        List<HeadKey> headKeyList = new ArrayList<HeadKey>();
        //序号
        HeadKey headkey = new HeadKey();
        headkey.setKey("Id");
        headkey.setText("序号");
        headkey.setAlign("R");
        headKeyList.add(headkey);
        
        //参数名称
        headkey = new HeadKey();
        headkey.setKey("C_ITEM_NAME");
        headkey.setText("参数名称");
        headkey.setAlign("L");
        headKeyList.add(headkey);
        
        //监控条件
        headkey = new HeadKey();
        headkey.setKey("C_CHECK_TYPE");
        headkey.setText("监控条件");
        headkey.setAlign("L");
        // Only the check type column is tied to a service id, here IVocDataService.
        headkey.setServiceId("IVocDataService");
        headKeyList.add(headkey);
        
        //参数值
        headkey = new HeadKey();
        headkey.setKey("C_ITEM_VALUE");
        headkey.setText("参数值");
        headkey.setAlign("L");
        headKeyList.add(headkey);
        
        //参数描述
        headkey = new HeadKey();
        headkey.setKey("C_DESC");
        headkey.setText("参数描述");
        headkey.setAlign("L");
        headKeyList.add(headkey);
       
        return headKeyList;
    }


    @Override
    public String updateConds(List<BasePojo> pojoList) {
        String retInfo = "";
        BasePojo currPojo = null;
        try {
        	// Beans are written one at a time in list order; the first failure ends the loop, and
        	// later beans are not written.
        	for(BasePojo pojo: pojoList) {
        		this.paraHADao.updateById(pojo);
        	}
            retInfo = ReturnInfoGenerator.getUpdateOKStr(this.menuId);
            return retInfo;
        }catch (Exception ex) {
            String errorMess = "";
            // ORA-00001 is the Oracle unique-constraint error; that case gets a uniqueness
            // message, and any other failure gets the generic save-error message for this menu.
            if(ex.getMessage().contains("ORA-00001")) {
                errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), this.paraHADao, currPojo);
            }else {
                errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, this.menuId);
            }
            throw new ErrorMessageException(ex, errorMess);
        }
    }
	@Override
	public HashMap<String, VatTaxesMagageParaHA> queryAllPara() {
		return this.paraHADao.queryAllData();
	}

}
