/*
 * Implements the cash-flow queries on top of ServiceBus. The constructor builds a DAO and an admin
 * object on the database pool registered for UcoActivator. The book query hands the parameters to
 * the admin after adding the menu id, and turns any failure into a ServiceException. The detail
 * query goes to the DAO and logs and swallows its data errors. It always returns a QueryRes
 * carrying the chasBrowDetail headers.
 */
package com.brabelor.data.ac.zjlcashbrow.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.zjlcashbrow.admin.ZjlCashBrowAdmin;
import com.brabelor.data.ac.zjlcashbrow.dao.ZjlCashBrowDao;
import com.brabelor.data.ac.zjlcashbrow.dao.ZjlCashBrowSqlBuilder;
import com.brabelor.data.ac.zjlcashbrow.service.IZjlCashBrowService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.service.ServiceAssistance;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @describe 资金流水Service实现，这里是实现层
 */
public class ZjlCashBrowService extends ServiceBus<ZjlCashBrowService> implements IZjlCashBrowService {

    private ZjlCashBrowDao serviceDao = null;
    private ZjlCashBrowAdmin serviceAdmin = null;

    public ZjlCashBrowService() throws Exception {
        super();
        this.serviceDao = new ZjlCashBrowDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), null);
        // Also stored in the inherited dao field, so that field and serviceDao refer to the same
        // instance.
        this.dao = serviceDao;
        this.serviceAdmin = new ZjlCashBrowAdmin(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new ZjlCashBrowSqlBuilder());
    }

    @Override
    public QueryRes queryZjlCashBookRes(HashMap<String, Object> paraMap) throws Exception {
        QueryRes res = new QueryRes();
        try {
            // Replaces any menuId the caller supplied with this service's own, and changes the
            // caller's map in place.
            paraMap.put("menuId", this.menuId);
            res = serviceAdmin.queryZjlCashBookRes(paraMap);
        } catch (Exception e) {
            logger.log(e.getMessage());
            throw new ServiceException(e);
        }
        return res;
    }

    @Override
    public QueryRes queryZjlCashBrowDetail(HashMap<String, Object> paraMap) {

        // String.valueOf turns a missing key into the text "null", not a null reference, so the
        // DAO receives that text for absent parameters. The begin date is read from BENDATE, not
        // the BEGDATE key used by the book query.
        String cashType = String.valueOf(paraMap.get("CASHTYPE"));
        String portCode = String.valueOf(paraMap.get("PORTCODE"));
        String endDate = String.valueOf(paraMap.get("ENDDATE"));
        String benDate = String.valueOf(paraMap.get("BENDATE"));
        String curyCode = String.valueOf(paraMap.get("CURYCODE"));
        String cashCode = String.valueOf(paraMap.get("CASHCODE"));

        List<BasePojo> cabdList = new ArrayList<BasePojo>();
        try {
            // If this throws DataAccessException, SQLException or YssException, the list stays
            // empty, so the caller gets an empty result instead of an error; other runtime
            // exceptions still propagate.
            cabdList = serviceDao.queryZjlCashBrowDetail(cashType, portCode, benDate, endDate, curyCode, cashCode);
        } catch (DataAccessException e) {
            logger.log(e.getMessage());
        } catch (SQLException e) {
            logger.log(e.getMessage());
        } catch (YssException e) {
            logger.log(e.getMessage());
        }

        QueryRes ques = new QueryRes();
        String menuId = "chasBrowDetail";
        // Headers come from the fixed chasBrowDetail menu rather than this.menuId, so the detail
        // layout does not depend on which menu the service was set to.
        List<HeadKey> headKeyList = ServiceAssistance.getListHead(menuId, UcoActivator.class);
        ques.setHeadKeyList(headKeyList);
        ques.setDataList(cabdList);
        ques.setMenuId(menuId);
        return ques;
    }

}
