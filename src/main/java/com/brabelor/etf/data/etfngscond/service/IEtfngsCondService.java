package com.brabelor.etf.data.etfngscond.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

/**
 * 资金申赎过渡科目配置Service-IEtfngsCondService
 */
public interface IEtfngsCondService extends IServiceBus {
	
	/**
	 * 列表的全量保存
	 * @param allPojos
	 */
	String updateConds(List<BasePojo> allPojos);
	
	
	/**
	 * 获取配置的资金申赎过渡科目列表
	 * @param username 用户名/组合代码
	 * @throws Exception
	 */
	QueryRes getCondList(String username)  throws Exception;
	
	
	/**
	 * 修改资金申赎过渡科目配置
	 * @param param
	 */
	String updateEtfngs(BasePojo param);
	
	/**
	 * 添加资金申赎过渡科目配置
	 * @param param
	 */
	String insertEtfngs(BasePojo param);
	
	/**删除组合下的配置数据
	 * @param portCode
	 */
	String deleteCondByPort(String portCode);
}
