/*
 * Validates and saves batches of investment-to-subscription/redemption rows through one DAO built
 * in the constructor. isRepeat joins the row ids into a comma list and returns null when the DAO
 * query reports true, otherwise the framework's update-error text. tZToSz groups rows by port code
 * plus settlement date and sums each group's sale fee into its first row. It sends those grouped
 * rows to the pay-settlement service, then restores each first row's own fee and saves the whole
 * list.
 */
package com.brabelor.data.ac.fofxsfwffhbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.fofxsfwffhbook.dao.FofXsfwffhBookBuilder;
import com.brabelor.data.ac.fofxsfwffhbook.dao.FofXsfwffhBookDao;
import com.brabelor.data.ac.fofxsfwffhbook.pojo.FofXsfwffhBookPojo;
import com.brabelor.data.ac.fofxsfwffhbook.service.IFofXsfwffhBookService;
import com.brabelor.data.ai.paysetttrade.service.IPaySettTradeService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FofXsfwffhBookService extends ServiceBus<FofXsfwffhBookService> implements IFofXsfwffhBookService{

	private FofXsfwffhBookDao fofXsfwffhBookDao = null;
	
	/**
	 * The DAO is also stored in the inherited dao field, so the updateById call in tZToSz goes
	 * through this same object.
	 */
	public FofXsfwffhBookService() throws Exception{
		this.fofXsfwffhBookDao = new FofXsfwffhBookDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new FofXsfwffhBookBuilder());
		this.dao = fofXsfwffhBookDao;
	}
	
	/**
	 * 投资转申赎单验证
	 * @param fofList
	 * @param lx
	 * @return
	 * @throws Exception
	 */
	@Override
	public String isRepeat(List<FofXsfwffhBookPojo> fofList,String lx) throws Exception {
		// Null entries are skipped, so ids A and B give ",A,B" and the leading comma is then cut
		// to "A,B". An empty list passes an empty id string to the DAO.
		StringBuffer sb = new StringBuffer();
		for (FofXsfwffhBookPojo fofXsfwffhBookPojo : fofList) {
			if(fofXsfwffhBookPojo!=null) {
				String id = fofXsfwffhBookPojo.getId();
				sb = sb.append(",").append(id);
			}
		}
		String ids = sb.toString();
		if(ids.length()>0) {
			ids = ids.substring(1,ids.length());	
		}
		boolean bool = fofXsfwffhBookDao.queryById(ids,lx);
		if(bool) {
			return null;
		}
		return ReturnInfoGenerator.getUpdateErrMsg();
	}


	/**
	 * 投资转申赎单保存
	 * @param fofList
	 * @return
	 * @throws Exception 
	 */
	@Override
	public String tZToSz(List<FofXsfwffhBookPojo> fofList,String lx) throws Exception {
		IPaySettTradeService iPaySettTradeService =  (IPaySettTradeService)YssServiceFactory.getInstance().createService(IPaySettTradeService.class);
		Map<String,FofXsfwffhBookPojo> fofMap = new HashMap<>();
		Map<String,BigDecimal> feeMap = new HashMap<>();
		for (FofXsfwffhBookPojo fofXsfwffhBookPojo : fofList) {
			if(fofXsfwffhBookPojo!=null) {
				// The key is the port code followed directly by the formatted D_SZJZ_DATE, so rows
				// with the same port and date fall into one group.
				String key = new StringBuilder().append(fofXsfwffhBookPojo.getC_PORT_CODE()).append(YssFun.formatDate(fofXsfwffhBookPojo.getD_SZJZ_DATE())).toString();
				if(fofMap.containsKey(key)) {
					// Later rows in a group add their N_SALE_FEE_VALUE into the first row's value,
					// for example 100 + 50 gives 150. That first row is also in fofList, so its own
					// value is put back before the update at the end.
					BigDecimal OldSaleFeeValue = fofMap.get(key).getN_SALE_FEE_VALUE();//赎回金额
					BigDecimal newSaleFeeValue = fofXsfwffhBookPojo.getN_SALE_FEE_VALUE();
					fofMap.get(key).setN_SALE_FEE_VALUE(OldSaleFeeValue.add(newSaleFeeValue));
				}else {
					fofMap.put(key, fofXsfwffhBookPojo);
					// feeMap keeps the first row's own fee before any sums are added, so it can be
					// put back after the settlement call.
					feeMap.put(key, fofXsfwffhBookPojo.getN_SALE_FEE_VALUE());
				}
				// Every non-null row gets its flag set, whether it started a group or was merged
				// into one, so the whole list is saved with its status changed.
				if("jt".equals(lx)) {
					fofXsfwffhBookPojo.setN_FLAG(1);
				}else {
					fofXsfwffhBookPojo.setN_FLAG_FH(1);//返回申赎单时，修改已生成申赎单状态
				}
				
			}
		}
		// The settlement service gets one row per port and date, carrying the summed fee.
		iPaySettTradeService.tZToSz(fofMap,lx);
		for (Map.Entry<String,FofXsfwffhBookPojo> entry : fofMap.entrySet()) {
			entry.getValue().setN_SALE_FEE_VALUE(feeMap.get(entry.getKey()));
		}
		dao.updateById(fofList);
		return ReturnInfoGenerator.getUpdateOKStr();
	}

	
}
