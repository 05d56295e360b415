/*
 * Service contract over the settings rows: one query by function code and three writes that take
 * base pojos, return a result message and declare DataAccessException.
 */
package com.brabelor.para.bi.iesett.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.para.bi.iesett.pojo.Iesett;

import java.util.List;

public interface IiesettService extends IServiceBus {
	List<Iesett> queryAllByFunCode(String funCode) throws DataAccessException;
	String deleteall(List<BasePojo> pojoList) throws DataAccessException;
	String insertall(List<BasePojo> pojoList) throws DataAccessException;
	String updateall(List<BasePojo> pojoList) throws DataAccessException;
}
