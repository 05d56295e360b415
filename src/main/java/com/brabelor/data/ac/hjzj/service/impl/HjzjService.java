/*
 * Service for Hjzj header records and their HjzjDetail child rows, built on ServiceBus with the
 * header DAO installed as the inherited dao. Insert and update write a header and its details on
 * one connection in one transaction. Each new detail gets a fresh sequence id and has its
 * C_IDEN_RELA set to the header id. Queries delegate to the base class and then attach each
 * header's detail list; the tree view comes from the header DAO together with the menu's column
 * heads. Delete removes headers and the details carried on each pojo, then builds its reply from
 * the deletion record.
 */
package com.brabelor.data.ac.hjzj.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.hjzj.dao.HjzjDao;
import com.brabelor.data.ac.hjzj.dao.HjzjSqlBuilder;
import com.brabelor.data.ac.hjzj.pojo.Hjzj;
import com.brabelor.data.ac.hjzj.service.IHjzjService;
import com.brabelor.data.ac.hjzjdetail.dao.HjzjDetailDao;
import com.brabelor.data.ac.hjzjdetail.dao.HjzjDetailSqlBuilder;
import com.brabelor.data.ac.hjzjdetail.pojo.HjzjDetail;
import com.brabelor.datacheck.annotation.CommonDataCheck;
import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HjzjService extends ServiceBus<HjzjService> implements IHjzjService{

    private Logger logger = LogManager.getLogger(this.getClass());

    private HjzjDao hjzjDao=null;
    private HjzjDetailDao hjzjDetailDao=null;
    public HjzjService() throws Exception {
        // Both DAOs are built on the pool registered for UcoActivator, each with its own SQL
        // builder; if the pool lookup throws, the constructor throws too.
        this.hjzjDao = new HjzjDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new HjzjSqlBuilder());
        this.hjzjDetailDao=new HjzjDetailDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new HjzjDetailSqlBuilder());
        // Inherited ServiceBus code that uses the dao field therefore works with the header DAO.
        this.dao = hjzjDao;
    }

    @Override
    public QueryRes getTreeViewData(HashMap<String, Object> paraMap) {

        QueryRes queryRes = new QueryRes();
        try {
            List<BasePojo> dataList = hjzjDao.queryTreeViewData(paraMap);
            // If no head map is registered for menuId, the chained call throws a
            // NullPointerException, which the catch turns into Fault.
            List<HeadKey> list = ContextFactory.getContext().getListHeadMap(menuId).getHeadKeyList();
            queryRes.setHeadKeyList(list);
            queryRes.setDataList(dataList);
            setShowConvertAssemble(queryRes);
            queryRes.setOperRes("Success");
            queryRes.setMenuId(menuId);
        } catch (Exception ex) {
            this.logger.log("黄金租借:查询组织架构信息时失败",ex);
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    @Override
    public String insert(List<BasePojo> pojoList) {
        List<String> cidenList = new ArrayList<String>();
        String retInfo = "";
        Connection conn = null;
        BasePojo currPojo = null;
        // bTrans stays true from setAutoCommit(false) until commit succeeds, and the finally block
        // hands that state to endTransFinal.
        boolean bTrans = false;
        try {
            // Header and detail inserts share this one connection in one transaction; an exception
            // from any pojo stops the loop, rolls back and is rethrown with a message for the user.
            conn = hjzjDao.loadNewConnection();
            conn.setAutoCommit(false);
            bTrans = true;
            String sequanceId="";
            for (BasePojo pojo : pojoList) {
                ((ParamPojo)pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                Hjzj contractInfo=(Hjzj) pojo;
                // currPojo keeps the pojo being processed so a unique-key error message can be
                // built from it.
                currPojo = pojo;
                // The header id is drawn before any insert so the details below can carry it as
                // their parent link.
                sequanceId=hjzjDao.getSequenceNextNumber(conn,"SEQU_D_AC_TRADE_HJZJ");
                contractInfo.setId(sequanceId);
                cidenList.add(sequanceId);
                List<HjzjDetail> hjzjDetails=new ArrayList<>();
                // A header with a null or empty detail list is inserted without details and its
                // list is left as it was.
                if(contractInfo.getHjzjDetailList()!=null &&!contractInfo.getHjzjDetailList().isEmpty()){
                    for(HjzjDetail info:contractInfo.getHjzjDetailList()){
                        String squId="";
                        // Each detail draws its own value from SEQU_D_AC_TRADE_HJZJ_SUB; three
                        // details consume three values.
                        squId=hjzjDetailDao.getSequenceNextNumber(conn,"SEQU_D_AC_TRADE_HJZJ_SUB");
                        info.setId(squId);
                        info.setC_IDEN_RELA(sequanceId);
                        hjzjDetails.add(info);
                    }
                    contractInfo.setHjzjDetailList(hjzjDetails);
                    // Details are written before their header, both inside the same transaction.
                    hjzjDetailDao.insert(hjzjDetails,conn);
                }
                // The header is written with the id already set above, through insertNoSequance.
                hjzjDao.insertNoSequance(contractInfo,conn);
            }
            conn.commit();
            bTrans = false;
            retInfo = ReturnInfoGenerator.getSaveOKStr(menuId,cidenList);
        } catch (Exception ex) {
            String errorMess = "";
            // A message containing ORA-00001 goes to the unique-check message builder with
            // currPojo; any other failure gets the generic save-error text for menuId. The
            // original exception is kept as the cause.
            if (ex.getMessage() != null && ex.getMessage().contains("ORA-00001")) {
                errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), hjzjDao, currPojo);
            } else {
                errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
            }
            throw new ErrorMessageException(ex, errorMess);
        } finally {
            // Runs on success and failure alike, so the connection is released even after a
            // commit.
            hjzjDao.endTransFinal(conn, bTrans);
            hjzjDao.releaseConnection(conn);
        }
        return retInfo;
    }

    /**
     * Returns the JavaBeans property descriptors of the bean's runtime class from Introspector,
     * which also lists inherited properties such as class. An IntrospectionException is wrapped in
     * DataAccessException naming the class.
     */
    protected <T extends BaseBean> PropertyDescriptor[] getPropertyDescriptors(T baseBean) throws DataAccessException {
        PropertyDescriptor[] proDescriptors = new PropertyDescriptor[]{};
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(baseBean.getClass());
            proDescriptors = beanInfo.getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw new DataAccessException("获取对象属性失败："+baseBean.getClass(), e);
        }
        return proDescriptors;
    }

    @Override
    public String updateById(List<BasePojo> pojoList) {
        String retInfo = "";
        Connection conn = null;
        BasePojo currPojo = null;
        boolean bTrans = false;
        try {
            conn = hjzjDao.loadNewConnection();
            conn.setAutoCommit(false);
            bTrans = true;
            for (BasePojo pojo : pojoList) {
                ((ParamPojo)pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                Hjzj contractInfo=(Hjzj) pojo;
                currPojo = pojo;
                hjzjDao.updateById(contractInfo,conn);
                // The delete runs in the same transaction, so it is undone if the following insert
                // fails.
                hjzjDetailDao.delBillByTzId(contractInfo.getId(),conn);
                if(contractInfo.getHjzjDetailList()!=null &&!contractInfo.getHjzjDetailList().isEmpty()){
                    List<HjzjDetail> hjzjDetails=new ArrayList<>();
                    for(HjzjDetail info:contractInfo.getHjzjDetailList()){
                        String squId="";
                        squId=hjzjDetailDao.getSequenceNextNumber(conn,"SEQU_D_AC_TRADE_HJZJ_SUB");
                        info.setId(squId);
                        // The parent link comes from the pojo's existing id, so the header id must
                        // already be set when this is called.
                        info.setC_IDEN_RELA(contractInfo.getId());
                        hjzjDetails.add(info);
                    }
                    hjzjDetailDao.insert(hjzjDetails,conn);
                }
            }
            conn.commit();
            bTrans = false;
            retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);
        } catch (Exception ex) {
            String errorMess = "";
            if (ex.getMessage() != null && ex.getMessage().contains("ORA-00001")) {
                errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), hjzjDao, currPojo);
            } else {
                errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
            }
            throw new ErrorMessageException(ex, errorMess);
        } finally {
            // The transaction is ended and the connection released through DbFun's static helpers,
            // on success and failure alike.
            DbFun.endTransFinal(conn, bTrans);
            DbFun.releaseConnection(conn);
        }
        return retInfo;
    }

    @Override
    public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page){
        QueryRes queryRes = new QueryRes();
        try {
            queryRes = super.queryByCondition(paraMap,page);
            if(queryRes==null){
                return null;
            }
            List<BasePojo> dataList = queryRes.getDataList();
            if(dataList==null || dataList.isEmpty()){
                return queryRes;
            }
            // load the detail rows of each contract and attach them to it
            HashMap<String, Object> billMap = new HashMap<>();
            // Keys are the distinct header ids, so a repeated id triggers only one detail query;
            // values start null and become lists as detail rows arrive.
            HashMap<String, List<HjzjDetail>> idWithContract = new HashMap<>();
            for (BasePojo basePojo:dataList) {
                Hjzj contract =(Hjzj) basePojo;
                idWithContract.put(contract.getId(),null);
            }
            for (Iterator<String> iterator = idWithContract.keySet().iterator(); iterator.hasNext(); ) {
                // billMap only ever holds the single C_IDEN_RELA key, so the inner loop runs once
                // per header id with a one-entry condition map.
                billMap.put("C_IDEN_RELA",iterator.next());
                for (Map.Entry<String,Object> entry: billMap.entrySet()) {
                    HashMap<String, Object> map=new HashMap<>();
                    map.put(entry.getKey(),entry.getValue());
                    List<BasePojo> details=hjzjDetailDao.queryByCondition(map,HjzjDetail.class);
                    if(details!=null && !details.isEmpty()){
                        for (BasePojo baseBill:details) {
                            HjzjDetail detail=(HjzjDetail) baseBill;
                            // Rows are grouped by their own C_IDEN_RELA; for example, details d1
                            // and d2 for header 7 give the entry 7 -> [d1, d2].
                            if(idWithContract.get(detail.getC_IDEN_RELA())==null){
                                List<HjzjDetail> bills=new ArrayList<HjzjDetail>();
                                bills.add(detail);
                                // Replacing the value of an existing key is not a structural
                                // change, so iterating keySet stays valid.
                                idWithContract.put(detail.getC_IDEN_RELA(),bills);
                            }else{
                                List<HjzjDetail> bills = idWithContract.get(detail.getC_IDEN_RELA());
                                bills.add(detail);
                            }
                        }
                    }
                    // Every header is re-pointed at its map entry after each id's query; after the
                    // last id every list is complete.
                    for (BasePojo basePojo:dataList) {
                        Hjzj contract =(Hjzj) basePojo;
                        contract.setHjzjDetailList(idWithContract.get(contract.getId()));
                    }
                }
            }
        } catch (Exception ex) {
            // The exception is logged and not rethrown, and OperRes Fault is set on whatever
            // queryRes holds at that point.
            this.logger.log("黄金租借数据：重写基类查询方法查询数据出错",ex);
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    @Override
    @CommonDataCheck(checkFuncGroup = CheckFuncGroup.Delete)
    public String deleteById(List<BasePojo> pojoList) {
        String retInfo = "";
        try {
            for(BasePojo pojo:pojoList){
                Hjzj contract=(Hjzj) pojo;
                hjzjDao.deleteById(contract);
                List<HjzjDetail> billList=contract.getHjzjDetailList();
                if(billList!=null && !billList.isEmpty()){
                    for (HjzjDetail bill:billList) {
                        hjzjDetailDao.deleteById(bill);
                    }
                }
            }
            retInfo = this.saveDelRecord(pojoList);
            retInfo = getDelInfo(retInfo);
        } catch (Exception ex) {
            retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeDelErr, menuId);
            this.logger.log("黄金租借交易数据：重写基类删除方法删除数据出错", ex);
        }
        return retInfo;
    }
}
