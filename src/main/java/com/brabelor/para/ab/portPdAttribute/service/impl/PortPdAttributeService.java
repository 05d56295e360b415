/*
 * Copies one data item of product attribute settings from a reference port to a list of target
 * ports, and passes dictionary and port lookups straight to the DAO. The constructor binds one DAO
 * to both the typed field and the inherited dao, so base class queries and the direct insert or
 * update use the same DAO. copy reads the reference rows once. Then, for each target port, it
 * reads that port's rows, decides between insert and update by whether any exist, and fills pojos
 * from the approved reference rows. It writes a processing log record before and after each save.
 */
package com.brabelor.para.ab.portPdAttribute.service.impl;

import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ab.portPdAttribute.dao.PortPdAttributeDao;
import com.brabelor.para.ab.portPdAttribute.dao.PortPdAttributeSqlBuilder;
import com.brabelor.para.ab.portPdAttribute.pojo.PortPdAttribute;
import com.brabelor.para.ab.portPdAttribute.service.IPortPdAttributeService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PortPdAttributeService extends ServiceBus<PortPdAttributeService> implements IPortPdAttributeService{
    private PortPdAttributeDao serviceDao = null; //组合产品属性Dao
    /**
     * Data item codes for copy: dataCode is matched against them ignoring case, and each code
     * selects the single column copied from a reference row.
     */
    private static final String AU_OPER = "AU_OPER" ; // 系统基础运行机制
    private static final String AU_COLECT =  "AU_COLECT" ; // 数据采集机制
    private static final String AU_CLIENT = "AU_CLIENT" ; // 前端运行机制
    private static final String AU_INVIST = "AU_INVIST"; // 投资相关机制
    private static final String AU_ASSET = "AU_ASSET"; // 资产管理机制
    private static final String AU_DATMAX = "AU_DATMAX"; // 基础数据管理机制
    private static final String AU_PORT = "AU_PORT"; // 组合属性
    /**
     * Because the constructor declares Exception, every caller must handle it, as the copy adapter
     * does.
     */
    public PortPdAttributeService() throws Exception{
        serviceDao = new PortPdAttributeDao(DbPoolFactory.getInstance().getPool(),new PortPdAttributeSqlBuilder());
        // Setting the inherited dao makes super.query and super.insert, as well as dao.insert and
        // dao.updateById in copy, run against this DAO.
        dao = serviceDao;
    }

    @Override
    public String insert(List<BasePojo> pojoList) {
        return super.insert(pojoList);
    }

    public HashMap<String,String> getVocabularyDict() {
        return serviceDao.getVocabularyDict();
    }

    public HashMap<String,String> getAssetDict() {
        return serviceDao.getAssetDict();
    }

    public HashMap<String,String> getPortPojoList(HashMap<String,String> paraMap) {
        return serviceDao.getPortPojoList(paraMap);
    }

    public HashMap<String,String> getPortNameDict(HashMap<String,String> paraMap) {
        return serviceDao.getPortNameDict(paraMap);
    }

    /**
     * Returns null once all target ports have been processed; each port's outcome goes only to the
     * processing log.
     */
    public List<String> copy(String portCode, String[] portCodeList, String dataCode,String execProcCode) {
        // log writes the processing detail records, separately from logger, which takes the debug
        // and error text.
        ILogger log = (ILogger)DataProcServiceFactroy.getInstance().createService(ILogger.class);
        logger.debug("产品属性复制开始");
        //得到参照组合的产品属性配置信息
        HashMap<String,Object> paraMap = new HashMap<String,Object>();
        paraMap.put("C_PORT_CODE",portCode);
        // Reference rows are read once and reused for every target; if there are none, a target
        // without rows still reaches the save step with an empty list.
        List<BasePojo> basePojos = super.query(paraMap,PortPdAttribute.class);
        List<BasePojo> saveList = new ArrayList();
        // The current user is stamped as operator and modifier on saved rows and as the user of
        // each log record.
        String userCode =  ContextFactory.getContext().getUserCode();
        String id = "";
        // Pojo being filled; it is reset for every target port, and a new one is made for each
        // source row when inserting.
        PortPdAttribute savePojo = new PortPdAttribute();

        for(int i = 0; i < portCodeList.length; i ++){
            // paraMap is reused: replacing the port code turns the same map into the query for the
            // target port.
            paraMap.remove("C_PORT_CODE");
            paraMap.put("C_PORT_CODE",portCodeList[i]);
            savePojo = new PortPdAttribute();
            saveList.clear();
            // The target's existing rows decide the path below: none means insert, any means
            // updating only the first of them.
            saveList = super.query(paraMap,PortPdAttribute.class);
            IPortDataService portDataService =  (IPortDataService)YssServiceFactory.getInstance().createService(IPortDataService.class );
            // The key convert map is fetched per port and only used to build the log prefix from
            // the port code.
            HashMap<String,String> map = portDataService.getKeyConvertMap();
            BEN_RECORD ben_Record = new BEN_RECORD(userCode);//日志记录信息写入对象
            // size keeps the count of the target's existing rows after saveList is emptied, and it
            // picks insert versus update.
            int size = 0;
            if (saveList.size() > 0){
                size = saveList.size();
                // Takes over the first existing row so updateById keeps its id; a port without
                // rows starts from a new pojo.
                savePojo = (PortPdAttribute)saveList.get(0);
                saveList.clear();
            }
            for(int j=0; j<basePojos.size();j++){
                PortPdAttribute pojo = (PortPdAttribute)basePojos.get(j);
                // Only reference rows with audit state 1 are copied; all others are skipped.
                if(pojo.getAuditState()==1){
                    // For a target with no rows, each approved reference row after the first gets
                    // its own new pojo; the first one fills the pojo made at the top of this
                    // port's loop.
                    if (size == 0 && saveList.size() > 0){
                        savePojo = new PortPdAttribute();
                    }
                    savePojo.setC_PORT_CODE(portCodeList[i]);
                    // Only the column matching dataCode is copied; an unmatched code copies none
                    // of these but still sets plan type, data code, users and dates below.
                    if (AU_OPER.equalsIgnoreCase(dataCode)){// 系统基础运行机制
                        savePojo.setC_OPER_TYPE(pojo.getC_OPER_TYPE());
                    }else if (AU_COLECT.equalsIgnoreCase(dataCode)){// 数据采集机制
                        savePojo.setC_COLLECT_CODE(pojo.getC_COLLECT_CODE());
                    }else if (AU_CLIENT.equalsIgnoreCase(dataCode)){// 前端运行机制
                        savePojo.setC_CLIENT_TYPE(pojo.getC_CLIENT_TYPE());
                    }else if (AU_INVIST.equalsIgnoreCase(dataCode)){// 投资相关机制
                        savePojo.setC_INVEST_CODE(pojo.getC_INVEST_CODE());
                    }else if (AU_ASSET.equalsIgnoreCase(dataCode)){// 资产管理机制
                        savePojo.setC_ASSETS_CODE(pojo.getC_ASSETS_CODE());
                    }else if (AU_DATMAX.equalsIgnoreCase(dataCode)){// 基础数据管理机制
                        savePojo.setC_DAT_MXCODE(pojo.getC_DAT_MXCODE());
                    }else if (AU_PORT.equalsIgnoreCase(dataCode)){// 组合属性
                        savePojo.setC_PORT_TYPE(pojo.getC_PORT_TYPE());
                    }
                    savePojo.setC_PLAN_TYPE(dataCode);
                    savePojo.setC_DAT_CODE(pojo.getC_DAT_CODE());
                    savePojo.setOperator(userCode);
                    savePojo.setModifier(userCode);
                    // Modify and audit dates both take the current time as text in yyyyMMdd
                    // HH:mm:ss form.
                    savePojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                    savePojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                    // With existing rows the single pojo is added only once, so later approved
                    // rows overwrite its fields: a target with 2 rows and 3 approved reference
                    // rows ends with one updated row holding the third row's values, while a
                    // target with no rows gets 3 inserted rows.
                    if (size == 0 || saveList.isEmpty()){
                        saveList.add(savePojo);
                    }
                }
            }
            String pre =  "组合"+map.get(portCodeList[i]);
            //复制数据
            try{

                // The record is initialised, begun and written before the save, so a start entry
                // exists even when the save throws.
                ben_Record.init(portCodeList[i],dataCode,null);//初始化日志对象
                ben_Record.BeginLog();
                log.write(execProcCode,ben_Record);//插入数据处理明细表
                ben_Record.appendDetailMes("组合代码："+portCodeList[i]+"，数据项代码：" + dataCode);
                // With no existing rows insert runs even on an empty list; update needs both
                // existing rows and a pojo to write.
                if(size == 0){
                    dao.insert(saveList);//插入数据库
                }else if (size > 0 && saveList.size() > 0){
                    dao.updateById(saveList);//更新数据库
                }
                // Both counts in the message are taken from saveList, the rows written for this
                // port.
                String end = "复制成功"+saveList.size()+"条数据，参照组合共"+saveList.size()+"条数据！";
                ben_Record.appendDetailMes(pre+end);
                ben_Record.EndLog_Success(end);//记录成功信息
            }catch(Exception e){
                logger.log("组合关联方案模块：数据复制数据出错", e);
                ben_Record.appendDetailMes(pre+"已有参数，不允许进行复制！");
                ben_Record.EndLog_Fail("复制数据错误！");
            }finally{
                // Runs on success and failure alike: it empties the list before the next port and
                // writes the record a second time with its end state.
                saveList.clear();
                ben_Record.setC_User_Code(userCode);
                log.write(execProcCode,ben_Record);//插入数据处理明细表
            }

        }
        return null;
    }


    @Override
    public String getZhbz(String H_VOC_ID) {
        return  serviceDao.getZhbz(H_VOC_ID);
    }
}
