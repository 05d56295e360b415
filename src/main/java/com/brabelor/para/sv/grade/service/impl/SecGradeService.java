/*
 * Provides the securities rating service. It adds no methods of its own and only wires a
 * SecGradeDao, built from the pool and SecGradeSqlBuilder, into the dao field of ServiceBus.
 */
package com.brabelor.para.sv.grade.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.sv.grade.dao.SecGradeDao;
import com.brabelor.para.sv.grade.dao.SecGradeSqlBuilder;
import com.brabelor.para.sv.grade.service.ISecGradeService;

/**
 * 
* @Package com.brabelor.para.sv.grade.service.impl 
* @ClassName: SecGradeService 
* @Description: 证券评级 实现
*
 */
public class SecGradeService extends ServiceBus<SecGradeService> implements
		ISecGradeService {
	/**
	 * 操作数据库接口
	 */
	private SecGradeDao secGradeDao = null;
	
	/**
	 * The pool is fetched by the UcoActivator class. Any failure is thrown out as the declared
	 * Exception, so no service without a DAO is returned.
	 */
	public SecGradeService() throws Exception {
		secGradeDao = new SecGradeDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new SecGradeSqlBuilder());
		this.dao = secGradeDao;
	}

}
