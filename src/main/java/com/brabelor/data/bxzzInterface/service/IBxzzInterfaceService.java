package com.brabelor.data.bxzzInterface.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * Service contract for the insurance-fund interface: connection checks, mapping validations,
 * voucher generation, export to the middle database and data push.
 */
public interface IBxzzInterfaceService extends IServiceBus {

	/**检测数据库连接
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public List<String> checkConnection(HashMap<String, Object> paramsMap) throws Exception;
	
	/**获取批次的的状态
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public List<String> getBxzzFcState(HashMap<String, String> paramsMap) throws Exception;
	
	/**保险资金科目匹出
	 * @param paramsMap
	 * @return
	 */
	public String validateBxzzMap(HashMap<String, String> paramsMap);
	
	/**校验保险资金现金流量标识
	 * @param paramsMap
	 * @return
	 */
	public String validateVocCashFlowTag(HashMap<String, String> paramsMap);
	
	/**校验证券科目映射匹出 
	 * @param paramsMap
	 * @return
	 */
	public String validateCashFlowMap(HashMap<String, String> paramsMap);
	
	/**保险资金业务处理-保险资金接口业务处理
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public String executeFCOper(HashMap<String, String> paramsMap) throws Exception;
	
	/**根据条件获取保险资金批次号信息
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public List<String> queryBatchNumberByCond(HashMap<String,String> paramsMap) throws Exception;
	
	/**导出所有已经生成凭证数据到中间库 
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public String exportDataToOracle(HashMap<String, String> paramsMap) throws Exception;

	/**生成凭证数据到中间业务实现
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public String gernerateVchDataToMiddle(HashMap<String, String> paramsMap) throws Exception;
	
	/**导出之后校验
	 * @param paramsMap
	 * @return
	 */
	public String doAfterExportCheck(HashMap<String, String> paramsMap);
	
	/**数据推送
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public String doSendData(HashMap<String, String> paramsMap) throws Exception;
	
	/**保险资金接口执行统一接口
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public String execute(HashMap<String, String> paramsMap) throws Exception;
}
