/*
 * Implements the account conversion dictionary service on the generic service bus, with a DictDao
 * over the UcoActivator bundle's pool. Inserts and updates whose date range overlaps a stored row
 * for the same business type and portfolio are rejected. Deletes run in one transaction. Queries
 * return paged results with the list headers. Audited settings are copied from one portfolio to
 * others, with a business log for each target. Each save stamps the modify time before the overlap
 * check and leaves persistence to the inherited dao.
 */
package com.brabelor.para.co.accountConvertDict.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.para.co.accountConvertDict.dao.DictDao;
import com.brabelor.para.co.accountConvertDict.dao.DictSqlBuilder;
import com.brabelor.para.co.accountConvertDict.pojo.DictPojo;
import com.brabelor.para.co.accountConvertDict.service.IDictService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.sql.ARRAY;

public class DictServiceImpl extends ServiceBus<DictServiceImpl> implements IDictService {

  private DictDao dictDao;

  public DictServiceImpl() throws Exception {
    this.bundleContext = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
    // The same DictDao instance is kept in dictDao for the overlap check and in the inherited dao
    // field for the generic calls.
    dictDao = new DictDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new DictSqlBuilder());
    this.dao = dictDao;
  }

  @Override
  public String insert(List<BasePojo> pojoList) {
    List<String> cidenList = new ArrayList();
    DictPojo dictPojo = new DictPojo();
    String retInfo = "";
    for (BasePojo pojo : pojoList) {
      ((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
      if (pojo instanceof DictPojo) {
        dictPojo = (DictPojo)pojo;
        // An overlap stops the whole batch with DataAccessException, and this method does not undo
        // rows inserted earlier in the loop.
        String result = dictDao.queryDateByBusyType(dictPojo);
        if("1".equals(result)){
          throw new DataAccessException("当前业务类型和投资组合设置的开始日期、结束日期与系统中已经设置的有重叠");
        }
        if (dictPojo.getOperator() == null || dictPojo.getOperator().isEmpty()) {
          dictPojo.setOperator(" ");
        }if (dictPojo.getAuditDate() == null || dictPojo.getAuditDate().isEmpty()) {
          dictPojo.setAuditDate(" ");
        }
        String id = this.dao.insert(dictPojo);
        cidenList.add(id);
      }
    }
    retInfo = ReturnInfoGenerator.getSaveOKStr(this.getMenuId(), cidenList);
    return retInfo;
  }

  @Override
  public String updateById(List<BasePojo> pojoList) {
    String retInfo = "";
    DictPojo dictPojo = new DictPojo();
    for (BasePojo pojo : pojoList) {
      ((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
      if (pojo instanceof DictPojo) {
        dictPojo = (DictPojo)pojo;
        // This is the same overlap check as in insert, run against every stored row with this
        // business type and portfolio.
        String result = dictDao.queryDateByBusyType(dictPojo);
        if("1".equals(result)){
          throw new DataAccessException("当前业务类型和投资组合设置的开始日期、结束日期与系统中已经设置的有重叠");
        }
        this.dao.updateById(pojo);
      }
    }
    retInfo = ReturnInfoGenerator.getUpdateOKStr(this.getMenuId());
    return retInfo;
  }

  @Override
  public String deleteById(List<BasePojo> pojoList) {
    String retInfo = "";
    Connection conn = null;
    try {
      conn = this.dao.loadNewConnection();
      // Auto-commit is switched off so all deletes through this connection commit together, or
      // roll back together on the first failure.
      conn.setAutoCommit(false);
      for (BasePojo pojo : pojoList) {
        this.dao.deleteById(pojo, conn);
      }
      conn.commit();
      conn.setAutoCommit(true);
      DbFun.releaseConnection(conn);
      retInfo = ReturnInfoGenerator.getDeleteOKStr(this.getMenuId());
    } catch (Exception ex) {
      // On failure the error message becomes the result, and the connection is rolled back and
      // returned to auto-commit before release.
      retInfo = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeDelErr, this.getMenuId());
      this.logger.log("删除数据和保存数据到日志表时失败!", ex);
      if (conn != null) {
        try {
          conn.rollback();
          conn.setAutoCommit(true);
        } catch (Exception e) {
          this.logger.log(e.getMessage(), e);
        }
      }
    } finally {

      this.dao.releaseConnection(conn);

    }
    return retInfo;
  }

  @Override
  public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
    QueryRes queryRes = new QueryRes();
    List<BasePojo> resultList = new ArrayList();
    // Rows and total count come from two separate dao calls with the same parameter map. Only the
    // total is put into the returned PageInation.
    resultList =  dao.queryByConditionPage(paraMap, page, DictPojo.class);
    queryRes.setDataList(resultList);
    PageInation pageInation = new PageInation();
    int totalnum = dao.queryByConditionCount(paraMap);
    pageInation.setTotalNum(totalnum);
    // Column headers come from the list head map registered under the ZHZHZD key.
    List<HeadKey> headlist = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getListHeadMap("ZHZHZD").getHeadKeyList();
    queryRes.setHeadKeyList(headlist);
    queryRes.setPage(pageInation);
    queryRes.setDataList(resultList);
    queryRes.setOperRes("Success");
    queryRes.setMenuId(getMenuId());
    try {
      // A failure in setShowConvertAssemble is logged, and the result is still returned.
      setShowConvertAssemble(queryRes);
    } catch (Exception e){
      this.logger.log(e.getMessage(), e);
    }
    return queryRes;
  }


  public List<String> copy(String portCode, String[] portCodeList,
                           String dataCode, String execProcCode) {
    ILogger log = (ILogger) DataProcServiceFactroy.getInstance().createService(com.brabelor.framework.api.busoperservice.ILogger.class);
    this.logger.debug("账户转换字典复制开始");
    // The source portfolio goes in as C_PORT_CODE and the target list, converted to an Oracle
    // ARRAY, as C_PORT_CODES. DictSqlBuilder turns these into clauses that keep source rows not
    // already present in any target.
    HashMap<String, Object> paraMap = new HashMap<String, Object>();
    paraMap.put("C_PORT_CODE", portCode);
    Connection
      conn = null;
    try {
      conn = dao.loadNewConnection();
      ARRAY array = (ARRAY) OraDbTool.newInstance().sqlOverLongCondition(portCodeList, conn);
      paraMap.put("C_PORT_CODES", array);
    } catch (Exception e1) {
      this.logger.log(e1.getMessage(), e1);
    } finally {
      dao.releaseConnection(conn);
    }
    List<BasePojo> basepojos = super.query(paraMap, DictPojo.class);
    List<BasePojo> saveList = new ArrayList<>();
    String userCode = ContextFactory.getContext().getUserCode();
    for(int i = 0; i < portCodeList.length; i++) {
      BEN_RECORD ben_Record = new BEN_RECORD(userCode);
      for(int j = 0; j < basepojos.size(); j++){
        DictPojo pojo = (DictPojo)basepojos.get(j);
        // Only audited rows (state 1) are copied. The same pojo objects are reused for every
        // target: each pass overwrites the portfolio code, clears the id and restamps the user and
        // times.
        if(pojo.getAuditState() == 1){
          pojo.setC_PORT_CODE(portCodeList[i]);
          pojo.setId("");
          pojo.setOperator(userCode);
          pojo.setModifier(userCode);
          pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
          pojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
          saveList.add(pojo);
        }
      }
      IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
      HashMap<String, String> map = portDataService.getKeyConvertMap();
      // The label embeds the value that the key conversion map holds for the target code.
      String pre = "组合" + map.get(portCodeList[i]) + "账户转换字典";
      try {
        ben_Record.init(portCodeList[i], dataCode, null);
        ben_Record.BeginLog();
        log.write(execProcCode, ben_Record);
        //复制
        ben_Record.appendDetailMes("组合代码：" + portCodeList[i] + "，数据项代码：" + dataCode);
        // All rows for one target are inserted in one call. A failure marks only this target's log
        // as failed, and the loop moves on to the next target.
        this.dao.insert(saveList);
        String end = "复制成功" + saveList.size() + "条数据，参照组合共" + saveList.size() + "条数据！";
        ben_Record.appendDetailMes(pre + end);
        ben_Record.EndLog_Success(end);
      } catch (Exception e) {
        this.logger.log("账户转换字典：产品参数复制功能在复制账户转换字典参数时报错", e);
        ben_Record.appendDetailMes(pre + "已有参数，不允许进行复制！");
        ben_Record.EndLog_Fail("复制数据错误！");
      } finally {
        // saveList is cleared in finally so each target starts empty. The log record, first
        // written after BeginLog, is written again with its outcome.
        saveList.clear();
        ben_Record.setC_User_Code(userCode);
        log.write(execProcCode, ben_Record);
      }
      this.logger.debug("复制组合  " + portCodeList[i]);
    }
    this.logger.debug("账户转换字典复制结束");
    return null;
  }

}
