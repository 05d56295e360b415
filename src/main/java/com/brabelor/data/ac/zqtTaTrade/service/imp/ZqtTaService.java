/*
 * Saves a batch of SellTaZqt records, one at a time, through a ZQTTaDao built on the activator's
 * database pool. Before each insert it stamps the record with the current modify time, and it
 * gathers the returned ids into the success message. Any failure stops the loop and is rethrown as
 * ErrorMessageException. On an ORA-00001 that message is built from the record being inserted when
 * it failed; otherwise it is a generic save error for the menu.
 */
package com.brabelor.data.ac.zqtTaTrade.service.imp;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.zqtTaTrade.dao.ZQTTaDao;
import com.brabelor.data.ac.zqtTaTrade.dao.ZQTTaSqlBuilder;
import com.brabelor.data.ac.zqtTaTrade.pojo.SellTaZqt;
import com.brabelor.data.ac.zqtTaTrade.service.IZqtTaService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* @ClassName: ZqtTaService
* @Description: 券商通-TA交易service层实现类
*
 */
public class ZqtTaService extends ServiceBus<ZqtTaService> implements IZqtTaService {

	/**
	 * Held as the concrete ZQTTaDao so insert can call insertReturnId; the constructor also stores
	 * the same instance in the inherited dao field.
	 */
	private ZQTTaDao serviceDao = null;
	
	public ZqtTaService() throws Exception {
		  super();
		  serviceDao = new ZQTTaDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				  new ZQTTaSqlBuilder());
		  // Inherited code that reads dao now sees the same instance, with the same pool and SQL
		  // builder.
		  dao = serviceDao;
	 }
	
	
	/**
	 * 保存券商通-TA交易相关信息
	 */
	public String insert(List<BasePojo> pojoList) {
		List<String> cidenList = new ArrayList<String>();
		String retInfo = "";
		BasePojo currPojo = null;
		try {
            for (BasePojo pojo : pojoList) {
            	((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
            	SellTaZqt trade = (SellTaZqt) pojo;
            	// Records the element in progress, so a uniqueness error names the record that
            	// clashed rather than the first one.
            	currPojo = pojo;
                String id = serviceDao.insertReturnId(trade);
                cidenList.add(id);
            }
            // Ids are listed in input order, one per record.
            retInfo = ReturnInfoGenerator.getSaveOKStr(menuId, cidenList);
            return retInfo;
        } catch (Exception ex) {
        	String errorMess = "";
        	if (ex.getMessage().contains("ORA-00001")) {
        		errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), serviceDao, currPojo);
        	} else {
        		errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
        	}
            throw new ErrorMessageException(ex, errorMess);
        }
	}

}
