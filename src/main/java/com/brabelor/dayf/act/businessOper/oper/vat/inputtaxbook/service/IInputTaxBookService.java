package com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.service;

import com.brabelor.framework.api.servlet.pojo.QueryRes;
import java.util.HashMap;

/**
 * 进项税台账服务
 */
public interface IInputTaxBookService {

	/**
	 * 按条件查询进项税台账
	 * 
	 * @param paraMap 查询条件（C_PORT_CODE、D_BOOK_DATE等）
	 * @return 查询结果
	 */
	QueryRes queryByCondition(HashMap<String, Object> paraMap);
}
