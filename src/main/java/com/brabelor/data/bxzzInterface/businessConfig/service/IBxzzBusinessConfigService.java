/*
 * Service contract for batch insert, delete and update of third-party business config records;
 * each method takes a list of records and returns a list of strings.
 */
package com.brabelor.data.bxzzInterface.businessConfig.service;

import com.brabelor.data.bxzzInterface.businessConfig.pojo.BxzzBusinessConfig;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

public interface IBxzzBusinessConfigService  extends IServiceBus{
	//插入第三方业务
	public  List<String> insertBusiness(List<BxzzBusinessConfig> list);
	//删除第三方业务
	public  List<String> deleteBusiness(List<BxzzBusinessConfig> list);
	//修改第三方业务
	public List<String> updateByCond(List<BxzzBusinessConfig> list);
	
	
	
}
