/*
 * Wires IesettDao to the shared pool and exposes it as the service: deleteall deletes, insertall
 * and updateall both delete and then re-insert the given rows, and queryAllByFunCode reads them
 * back as Iesett objects. Write failures that are YssRuntimeException are rethrown through a cast
 * to ServiceException. Other errors are logged and turned into ErrorMessageException carrying a
 * delete-error message built from the menu id.
 */
package com.brabelor.para.bi.iesett.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.para.bi.iesett.dao.IesettDao;
import com.brabelor.para.bi.iesett.dao.IesettSqlBuilder;
import com.brabelor.para.bi.iesett.pojo.Iesett;
import com.brabelor.para.bi.iesett.service.IiesettService;

import java.util.List;

public class IesettService extends ServiceBus<IesettService> implements
		IiesettService {

	private IesettDao svcDao = null;
	
	public IesettService() {
		
		// The DAO is stored both in svcDao for these methods and in the inherited dao field.
		svcDao = new IesettDao(DbPoolFactory.getInstance().getPool(),new IesettSqlBuilder());
		this.dao = svcDao;
	}

	public String deleteall(List<BasePojo> pojoList) throws DataAccessException {
		String retInfo = "";
		try {
			this.svcDao.deleteById(pojoList);
			retInfo = getDelInfo(retInfo);
		} catch (Exception ex) {
			if (ex instanceof YssRuntimeException) {
				throw (ServiceException) ex;
			} else {
				// Other failures get a message from the delete error code and the current menu id,
				// are logged, then rethrown wrapped with that message.
				retInfo = ReturnInfoGenerator.getOperErrMsg(
						MvcConstant._CodeDelErr, this.menuId);
				this.logger.log(ex.getMessage()); // 发送错误信息
				throw new ErrorMessageException(ex, retInfo);
			}
		}
		return retInfo;
	}

	public String insertall(List<BasePojo> pojoList) throws DataAccessException {
		String retInfo = "";
		try {
			// insert calls deleteById again itself, so the delete runs twice before the batch
			// insert, and each one commits separately.
			this.svcDao.deleteById(pojoList);//先删除后插入
			this.svcDao.insert(pojoList);
			retInfo = getDelInfo(retInfo);
		} catch (Exception ex) {
			if (ex instanceof YssRuntimeException) {
				throw (ServiceException) ex;
			} else {
				retInfo = ReturnInfoGenerator.getOperErrMsg(
						MvcConstant._CodeDelErr, this.menuId);
				this.logger.log(ex.getMessage()); // 发送错误信息
				throw new ErrorMessageException(ex, retInfo);
			}
		}
		return retInfo;
	}

	public String updateall(List<BasePojo> pojoList) throws DataAccessException {
		String retInfo = "";
		try {
			this.svcDao.deleteById(pojoList);
			// updateById also deletes first, so here too the delete runs twice before the insert
			// batch.
			this.svcDao.updateById(pojoList);
			retInfo = getDelInfo(retInfo);
		} catch (Exception ex) {
			if (ex instanceof YssRuntimeException) {
				throw (ServiceException) ex;
			} else {
				retInfo = ReturnInfoGenerator.getOperErrMsg(
						MvcConstant._CodeDelErr, this.menuId);
				this.logger.log(ex.getMessage()); // 发送错误信息
				throw new ErrorMessageException(ex, retInfo);
			}
		}
		return retInfo;
	}

	public List<Iesett> queryAllByFunCode(String funCode)
			throws DataAccessException {
		try {
            // Passing Iesett.class lets the DAO's reflective newInstance build Iesett rows; any
            // failure is rewrapped as ServiceException with a query-failed prefix.
            Class<?> clazz = Iesett.class;
            return svcDao.getAllByFunCode(funCode,clazz);
        } catch (Exception e) {
            throw new ServiceException("查询失败:" + e.getMessage(), e);
        }
        
	}

}
