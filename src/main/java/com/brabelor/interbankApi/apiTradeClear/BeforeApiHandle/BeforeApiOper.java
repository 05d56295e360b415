package com.brabelor.interbankApi.apiTradeClear.BeforeApiHandle;

import com.brabelor.uco.support.comm.pojo.ApiTrade;

import java.util.List;

/**
 * Hooks run before API trades are cleared: one filters the uncleared list, the other supplies
 * trades to process again.
 */
public abstract class BeforeApiOper {
	
	/**
	 * @param unClearedApiList 未清算的数据
	 * @return unClearedApiList 剔除不需要处理的数据后的遗留数据 
	 * @throws Exception
	 */
	public abstract List<ApiTrade> beforeAPIOper(List<ApiTrade> unClearedApiList) throws Exception ;
	
	
	/**
	 * @return  返回接着处理的流水
	 */
	public abstract  List<ApiTrade> reHandleApiTrade()throws Exception ;
}
