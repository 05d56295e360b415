/*
 * Serves portfolio index-configuration parameters through IndexManageDao and copies one
 * portfolio's audited index rows to other portfolios. The constructor also stores the DAO in the
 * inherited dao field, so the inherited query and insert calls used by copy reach the same object
 * as the direct lookups. The lookup methods pass straight through to the DAO. copy reads the
 * source rows once, then handles each target in turn: it inserts the audited rows retagged to that
 * target, or records a refused copy when the target already has rows. Either way it writes a
 * process-log record for that target when it starts and again when it ends.
 */
package com.brabelor.para.ao.indexmanage.service.impl;

import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.common.pi.ISafeDataDataService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.indexmanage.dao.IndexManageDao;
import com.brabelor.para.ao.indexmanage.dao.IndexManageSqlBuilder;
import com.brabelor.para.ao.indexmanage.pojo.IndexManage;
import com.brabelor.para.ao.indexmanage.service.IIndexManageService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.platform.support.dataservice.service.IVocDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexManageService extends ServiceBus<IndexManageService> implements IIndexManageService {
    private IndexManageDao serviceDao = null;

    public IndexManageService() {
        serviceDao = new IndexManageDao(DbPoolFactory.getInstance().getPool(), new IndexManageSqlBuilder());
        // Without this assignment, super.query and dao.insert in copy would not use this
        // IndexManageDao.
        dao = serviceDao;
    }
    /* (non-Javadoc)
     * @see com.brabelor.para.ao.indexmanage.service.IIndexManageService#getMaxIndexOrder()
     */
    @Override
    public int getMaxIndexOrder() {
        return serviceDao.getMaxIndexOrder();
    }
    /* (non-Javadoc)
     * @see com.brabelor.para.ao.indexmanage.service.IIndexManageService#getAllIndex()
     */
    @Override
    public QueryRes getAllIndex() throws ServiceException{
    	QueryRes res= new QueryRes();
    	try {
    		List<BasePojo> pojoList = serviceDao.getAllIndex();
    		res.setDataList(pojoList);
    		res.setMenuId(this.menuId);
    		return res;
    	} catch (Exception e) {
    		// Any DAO failure is wrapped in ServiceException. The menu id set on the result is
    		// whatever the inherited ServiceBus state holds at call time.
    		throw new ServiceException(e);
    	}
    }
    /* (non-Javadoc)
     * @see com.brabelor.para.ao.indexmanage.service.IIndexManageService#indexAlgoCode(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public String indexAlgoCode(String portCode, String salesType, String indexCode) {
		return serviceDao.getIndexAlgoCode(portCode,salesType,indexCode);
	}
    /* (non-Javadoc)
     * @see com.brabelor.para.ao.indexmanage.service.IIndexManageService#getIndexParamCode(java.lang.String)
     */
    @Override
    public String getIndexParamCode(String indexCode)throws Exception{
		return serviceDao.getIndexParamCode(indexCode);
	}

	/**
	 * 将源组合的已审核指标配置复制到各目标组合，目标组合已有数据时不复制
	 */
	public List<String> copy(String c_PORT_CODE,String[] toPortCode,String c_IS_SYS,String procCode){
		// Each target gets its own BEN_RECORD, which is written through this process-log service
		// twice: once after BeginLog and once with its outcome.
		ILogger log = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
		logger.debug("产品指标配置复制开始");
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("ARRAY_C_PORT_CODE", c_PORT_CODE);
		paraMap.put("ALL", null);
		PageInation page = new PageInation();
		// Paging is turned off so that each query returns every matching row rather than one page.
		page.setUsePage(false);
		// The source rows are read once, and the same objects are changed and reused for every
		// target in the loop below.
		List<BasePojo> basepojos = super.query(paraMap, page,IndexManage.class);
		List<BasePojo> saveList = new ArrayList<BasePojo>();
		String userCode = ContextFactory.getContext().getUserCode();

		ISafeDataDataService safeDataService = (ISafeDataDataService) HttpServiceFactory.getInstance().createService(ISafeDataDataService.class);
		// When safety settings exist for this function and N_CHECK is 1, the copied rows are
		// inserted with audit state 0 instead of 1.
		SafeData safeData = safeDataService.getByFunCode("indexmanage");

		IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
		// Maps portfolio codes to the display codes used in the log text. A code with no entry
		// shows as null in the message.
		HashMap<String, String> map = portDataService.getKeyConvertMap();
		
		IVocDataService vocDataService = (IVocDataService) YssServiceFactory.getInstance().createService(IVocDataService.class);
		
		for (int i = 0; i < toPortCode.length; i++) {
			paraMap.remove("ARRAY_C_PORT_CODE");
			paraMap.put("ARRAY_C_PORT_CODE", toPortCode[i]);
			//如果产品代码在目标产品中存在，那么不允许覆盖
			saveList.clear();
			// paraMap is reused with only the portfolio key swapped. An empty result is the only
			// case that copies, and the list returned here then collects the rows to insert.
			saveList = super.query(paraMap, page, IndexManage.class);
			if(saveList.size()==0){
				BEN_RECORD  ben_Record = new BEN_RECORD(userCode);
				for (int j = 0; j < basepojos.size(); j++) {
					IndexManage pojo = (IndexManage)basepojos.get(j);
					// Only audited rows (state 1) are copied. The shared rows may be set to 0
					// below, so putting them back to 1 in the finally block is what lets later
					// targets still pass this check.
					if(pojo.getAuditState()==1){
						if(safeData!=null){
							if(safeData.getN_CHECK()==1)
								pojo.setAuditState(0);
						}
						pojo.setC_PORT_CODE(toPortCode[i]);
						// The row is retagged in place. The next target overwrites the same
						// fields, so the source objects keep the values of the last target copied.
						pojo.setId("");
						pojo.setOperator(userCode);
						pojo.setModifier(userCode);
						pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
						pojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
						saveList.add(pojo);
					}
				}
				String pre ="组合"+map.get(toPortCode[i])+"产品指标配置";
				String end ;
				try{
					// init and BeginLog must come before the first write so that the record is
					// logged as started. The finally block writes it again with the outcome.
					ben_Record.init(toPortCode[i], c_IS_SYS, null);
					ben_Record.BeginLog();
					log.write(procCode, ben_Record);
					ben_Record.appendDetailMes("组合代码："+toPortCode[i]+"，数据项代码："+c_IS_SYS );
					// If the insert throws, the catch logs the error and records a failure for
					// this target only, and the loop continues with the next target.
					dao.insert(saveList);
					end = "复制成功"+saveList.size()+"条数据，参照组合共"+ saveList.size()+"条数据！";
					ben_Record.appendDetailMes(pre+end);
					ben_Record.EndLog_Success(end);
				}catch(Exception e){
					logger.log("复制数据错误失败", e);
					ben_Record.appendDetailMes(pre+"已有参数，不允许进行复制！");
					ben_Record.EndLog_Fail("复制数据错误！");
				}finally{
					// The list is cleared so rows from this target do not carry over to the next
					// one. The shared source rows get back their audit state 1 first.
					for (BasePojo saved : saveList) {
						((IndexManage) saved).setAuditState(1);
					}
					saveList.clear();
					ben_Record.setC_User_Code(userCode);
					log.write(procCode, ben_Record);
				}

			}else{
				// The target already holds index rows, so nothing is inserted. A failure record
				// naming the portfolio display code and the data-item label is written instead.
				BEN_RECORD  ben_Record = new BEN_RECORD(userCode);
				ben_Record.init(toPortCode[i], c_IS_SYS, null);
				ben_Record.BeginLog();
				//安全代码
				String c_SAFE_CODE = map.get(toPortCode[i]);
				//功能名称
				String c_IS_SYS_SHOW = (String) vocDataService.getKeyConvertMap().get(c_IS_SYS);
				String pre =  "组合"+c_SAFE_CODE+c_IS_SYS_SHOW;
				String end ;
				
				log.write(procCode, ben_Record);
				ben_Record.appendDetailMes("组合代码："+toPortCode[i]+"，数据项代码："+c_IS_SYS );
				end = "已有参数，不允许进行复制！";
				ben_Record.appendDetailMes(pre+end);
				ben_Record.EndLog_Fail("复制数据错误！");
				saveList.clear();
				ben_Record.setC_User_Code(userCode);
				log.write(procCode, ben_Record);
			}
			logger.debug("复制组合 " +" "+ toPortCode[i]);
		}
		logger.debug("产品指标配置复制结束");
		// Returns null whatever the outcome. The result for each target exists only in its
		// process-log record.
		return null;
	}
}
