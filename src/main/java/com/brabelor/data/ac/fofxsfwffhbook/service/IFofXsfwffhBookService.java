package com.brabelor.data.ac.fofxsfwffhbook.service;

import com.brabelor.data.ac.fofxsfwffhbook.pojo.FofXsfwffhBookPojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

/**
 * Service for the order documents converted between investment and subscription or redemption;
 * both methods take the same list and the same lx flag.
 */
public interface IFofXsfwffhBookService extends IServiceBus{
	/**
	 * 投资转申赎单验证
	 * @param fofList
	 * @param lx
	 * @return
	 * @throws Exception
	 */
	public String isRepeat(List<FofXsfwffhBookPojo> fofList,String lx) throws Exception;
	
	/**
	 * 投资转申赎单保存
	 * @param fofList
	 * @return
	 * @throws Exception 
	 */
	
	public String tZToSz(List<FofXsfwffhBookPojo> fofList,String lx) throws Exception;
}
