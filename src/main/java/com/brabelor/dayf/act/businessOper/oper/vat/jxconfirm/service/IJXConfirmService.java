package com.brabelor.dayf.act.businessOper.oper.vat.jxconfirm.service;

import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatConfirmInfo;
import java.util.Date;
import java.util.List;

/**
 * 进项税确认服务
 */
public interface IJXConfirmService {

	/**
	 * 查询组合某日的进项税确认信息
	 * 
	 * @param port 组合代码
	 * @param date 日期
	 * @return 确认信息
	 */
	List<VatConfirmInfo> getConfirmInfoList(String port, Date date);
}
