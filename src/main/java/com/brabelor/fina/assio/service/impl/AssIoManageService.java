/*
 * Service for asset in/out records that builds its own DAO on the shared database pool and also
 * registers it as the base class's DAO, so inherited operations and the methods here work through
 * the same instance. Updates save a batch by id and report the saved ids through the return-info
 * generator, turning any failure into a user-facing error message. A separate lookup returns the
 * next voucher number as a string.
 */
package com.brabelor.fina.assio.service.impl;

import com.brabelor.datacheck.annotation.DefaultDataCheck;
import com.brabelor.fina.assio.dao.AssIoManageDao;
import com.brabelor.fina.assio.dao.AssIoManageSqlBuilder;
import com.brabelor.fina.assio.pojo.AssIoManage;
import com.brabelor.fina.assio.service.IAssIoManageService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssIoManageService extends ServiceBus<AssIoManageService> implements IAssIoManageService {
    private AssIoManageDao serviceDao = null;
    public AssIoManageService() throws Exception{
        // The DAO is stored both in the typed field and in the inherited one, so base-class
        // operations reach the same instance; any exception from obtaining the pool propagates out
        // of the constructor.
        serviceDao = new AssIoManageDao(DbPoolFactory.getInstance().getPool(), new AssIoManageSqlBuilder());
        this.dao = serviceDao;
    }

    @Override
    @DefaultDataCheck
    public String updateById(List<BasePojo> pojoList) {
        String retInfo = "";
        try {
            serviceDao.updateById(pojoList);
            // Every element is cast to AssIoManage, so a list holding another BasePojo type throws
            // ClassCastException after the update has already run, and that lands in the catch
            // below.
            List<String> cidenList = new ArrayList<>();
            for (BasePojo pojo : pojoList) {
                AssIoManage val = (AssIoManage) pojo;
                cidenList.add(val.getId());
            }
            retInfo = ReturnInfoGenerator.getSaveOKStr(this.menuId, cidenList);
            return retInfo;
        } catch (Exception ex) {
            String errorMess = "";
            // Oracle error ORA-00001 is a unique-constraint violation; for it the message is built
            // from the first pojo of the batch, otherwise a generic save-error message for this
            // menu is used.
            if (ex.getMessage().contains("ORA-00001")) {
                errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(
                        ex.getMessage(), this.serviceDao, pojoList.get(0));
            } else {
                errorMess = ReturnInfoGenerator
                        .getOperErrMsg(MvcConstant._CodeSaveErr, this.menuId);
            }
            throw new ErrorMessageException(ex, errorMess);
        }
    }

    public String getMaxVchNumByPort(HashMap<String , Object> paraDict) throws Exception{
        int maxVchNum = 0;
        maxVchNum = serviceDao.getMaxVchNumByPort(paraDict);
        // The DAO's current maximum plus one is returned as text, e.g. a maximum of 41 gives "42",
        // and a reported maximum of 0 gives "1".
        return new StringBuilder(String.valueOf(maxVchNum + 1)).toString();
    }
}
