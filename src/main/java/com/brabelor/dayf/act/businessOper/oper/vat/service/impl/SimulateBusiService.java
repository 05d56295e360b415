/*
 * Runs the simulated booking operation as an IBusiness step. init stores the parameter map, and
 * execute later reads it, so init must be called first. execute takes a pooled connection with
 * auto-commit off, hands it to SimulateBookOper, runs the simulation and returns the produced
 * records as a single map entry. The connection is released in finally whether or not the run
 * succeeds. The remaining IBaseOper methods return null or do nothing.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.service.impl;

import com.brabelor.dayf.act.businessOper.oper.vat.service.ISimulateBusiService;
import com.brabelor.dayf.act.businessOper.oper.vat.simulate.SimulateBookOper;
import com.brabelor.framework.api.busoperservice.BaseOper;
import com.brabelor.framework.api.busoperservice.BizItem;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimulateBusiService extends BaseOper implements ISimulateBusiService,IBusiness {

    private HashMap<String, Object> paraMap = null;

    @Override
    public void init(HashMap<String, Object> paraMap) {
        // Kept for execute, which reads C_OPER_CODE from it and passes the whole map to the
        // simulation; execute fails on a null map if this was never called.
        this.paraMap = paraMap;
    }

    public void init(Object... objects) throws ServiceException {

    }

    public String doBusOper(HashMap<String, Object> hashMap) throws ServiceException {
        return null;
    }

    public String getMenuId() {
        return null;
    }

    public void setMenuId(String s) {

    }

    public List<BizItem> getBizItems() throws ServiceException {
        return null;
    }

    public List<BizItem> getBizItems(List<String> list) throws ServiceException {
        return null;
    }

    public List<BizItem> getRootBizItems() throws ServiceException {
        return null;
    }

    @Override
    public Map.Entry<String, List<BEN_RECORD>> execute() throws Exception {

        Connection connection = DbPoolFactory.getInstance().getPool().getConnection();
        try {
            // Auto-commit is off, so statements issued by SimulateBookOper on this connection
            // share one transaction.
            connection.setAutoCommit(false);
            SimulateBookOper simulateBookOper = new SimulateBookOper(connection);
            simulateBookOper.setLogger(sender, (String) paraMap.get("C_OPER_CODE"));
            simulateBookOper.simulateBookOper(paraMap);
            // Also stored in the inherited listRecord field, so the records can be read from the
            // instance after execute returns.
            listRecord = simulateBookOper.getRecordList();

            Map<String, List<BEN_RECORD>> map = new HashMap<>();
            map.put("", simulateBookOper.getRecordList());
            // The map has exactly one entry, so element 0 of its entry set is that entry holding
            // the record list.
            return (Map.Entry) map.entrySet().toArray()[0];
        } catch (Exception ex) {
            throw ex;
        } finally {
            // Runs on success and on failure, returning the connection to the pool unless it is
            // already closed.
            if (!connection.isClosed()) {
                DbFun.releaseConnection(connection);
            }
        }
    }
}
