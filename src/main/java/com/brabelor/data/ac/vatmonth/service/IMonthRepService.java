package com.brabelor.data.ac.vatmonth.service;

import com.brabelor.data.ac.vatmonth.pojo.MonthRep;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * Month values are passed as "yyyy-MM" strings. queryListHead takes taxConsigner before taxCode,
 * unlike the other methods.
 */
public interface IMonthRepService extends IServiceBus{
	/**
	 * 查询表头及表体信息
	 *
	 * @param taxCode	增值税类型代码
	 * @param taxConsigner	委托代征税务登记证号   
	 * @param dMonth	所属期  yyyy-MM
	 * @return    List  
	 */
	List<MonthRep> queryMonthRepInfo(String taxCode, String taxConsigner, String dMonth);

	/**
	 * 获取统计表中 表单的其他列信息
	 *
	 * @param taxCode
	 * @param taxConsigner
	 * @param dMonth
	 * @return    String  
	 */
	String getStatisMoneyInfo(String taxCode, String taxConsigner, String dMonth);
	
	/**
	 * 生成增值税月报表信息
	 *
	 * @param taxCode       	增值税类型代码
	 * @param taxConsigner		委托代征税务登记证号
	 * @param month		所属期  yyyy-MM
	 * @return    String  
	 */
	String  generateReport(String taxCode, String taxConsigner,String month);
	
	/**
	 * 查询表头数据
	 *
	 * @param taxConsigner
	 * @param taxCode
	 * @param month
	 * @return    String  返回JSON数据串
	 */
	String queryListHead(String taxConsigner, String taxCode,String month);
	
	/**
	 * 获取表单生成标志位
	 *
	 * @param taxCode
	 * @param taxConsigner
	 * @param dMonth
	 * @return    String  
	 */
	String getFlag(String taxCode, String taxConsigner, String dMonth);
	
	/**
	 * 编辑月报
	 *
	 * @param taxCode		增值税类型代码
	 * @param taxConsigner		委托代征税务登记证号
	 * @param dMonth		所属期
	 * @param monthReps		表体列表数据信息
	 * @param sumMoney		表头合计数据信息
	 * @return    String  "1"：已保存，"0"：无数据未保存
	 */
	String editReport(String taxCode, String taxConsigner, String dMonth, List<MonthRep> monthReps,
			HashMap<String, Object> sumMoney);
}
