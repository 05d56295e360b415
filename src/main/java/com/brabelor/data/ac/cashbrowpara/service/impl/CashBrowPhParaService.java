/*
 * Serves queries and saves of cash parameter rows through a DAO bound to the bundle's database
 * pool. Queries are tagged with a fixed menu id before the inherited query runs. A save first
 * rejects any batch holding two rows with the same port code, day, cash project and cash way. It
 * then deletes the stored rows for the port and inserts the batch, unless the batch is only a
 * marker row.
 */
package com.brabelor.data.ac.cashbrowpara.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.cashbrowpara.dao.CashBrowPhParaDao;
import com.brabelor.data.ac.cashbrowpara.dao.CashBrowPhParaSqlBuilder;
import com.brabelor.data.ac.cashbrowpara.pojo.CashBrowPhPara;
import com.brabelor.data.ac.cashbrowpara.service.ICashBrowPhParaService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CashBrowPhParaService extends ServiceBus<CashBrowPhParaService> implements ICashBrowPhParaService {

    /**
     * dao，需和本类中dao属性一致
     */
    private CashBrowPhParaDao serviceDao=null;

    public CashBrowPhParaService() throws Exception {
        // The same DAO is kept in serviceDao for deleteBySecCode and handed to the inherited dao
        // field used by the base query and insert.
        serviceDao=new CashBrowPhParaDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new CashBrowPhParaSqlBuilder());
        dao=serviceDao;
    }


    /**
     * 查询方法，目的是为了定义menuId
     * @param paraMap
     * @return
     */
    public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
        QueryRes queryRes=new QueryRes();
        this.menuId="cashBrow_Para";
        try {
            queryRes=super.queryByCondition(paraMap);

        } catch (Exception ex) {
            logger.log("查询失败", ex);
            // On failure the empty result created above is returned, marked Fault.
            queryRes.setOperRes("Fault");
        }
        return queryRes;

    }

    /**
     * 插入方法，目的是为了验证重复
     */
    public String insert(List<BasePojo> pojoList){
        String returnStr="";

        Object[] pojoArray = pojoList.toArray();
        // 重复验证，如有重复值,返回特定状态码给前台
        for(int i = 0 ; i<pojoArray.length ; i++){
            // Each pair is checked in both orders and a row is never compared with itself; every
            // element must be a CashBrowPhPara or the cast below fails.
            for(int j = 0 ; j<pojoArray.length ; j++){
                if(i == j){
                    continue;
                }
                CashBrowPhPara pojoi = (CashBrowPhPara) pojoArray[i];
                CashBrowPhPara pojoj = (CashBrowPhPara) pojoArray[j];
                // 组合代码、日期、现金项目、现金途径均相同视为重复
                if(pojoi.getC_PORT_CODE().equals(pojoj.getC_PORT_CODE())
                && YssFun.dateDiff(pojoi.getD_CASH_DATE(), pojoj.getD_CASH_DATE()) == 0
                && pojoi.getC_CASH_PROJECT().equals(pojoj.getC_CASH_PROJECT())
                && pojoi.getC_CASH_WAY().equals(pojoj.getC_CASH_WAY())){
                    returnStr = "falseForRepeat";
                    return returnStr;
                }
            }
        }


        String c_port_code = "";
        String  id = "";

        for(BasePojo pojo : pojoList){
            CashBrowPhPara p = (CashBrowPhPara)pojo;
            c_port_code = p.getC_PORT_CODE();
            id = p.getId();
            break;
        }

        // Only the first row's port code is used, and its stored rows are deleted before anything
        // is inserted, so a save replaces that port's data.
        serviceDao.deleteBySecCode(c_port_code);
        if (!"-1".equals(id)) {
            CashBrowPhPara pa = (CashBrowPhPara)pojoList.get(0);
            // 处理只回调业务却没有数据的情况
            if (pojoList.size() == 1 && "break".equals(pa.getC_CASH_PROJECT())){
                return returnStr;
            }else {
                returnStr=super.insert(pojoList);
            }
        }else{
            // An id of -1 on the first row means nothing is inserted after the deletion, and a
            // save-OK message with an empty list is returned.
            returnStr = ReturnInfoGenerator.getSaveOKStr(menuId, new ArrayList());
        }
        return returnStr;
    }

}
