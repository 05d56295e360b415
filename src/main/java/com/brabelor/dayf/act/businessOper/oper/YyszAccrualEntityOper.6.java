package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.cache.IeCache;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeUtilDao;
import com.brabelor.fina.vc.vchTpl.pojo.VchTplManageAct;
import com.brabelor.fina.vc.vchTpl.service.impl.VchTplManageService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.dao.InveFeeSqlBuilder;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import dataservice.comm.pojo.Ie;

import executlog.InfoPlaceHolder;
import executlog.LogedException;
import executlog.SelfInfoType;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YyszAccrualEntityOper extends AbEntityOper {
	private Logger logger = LogManager.getLogger(YyszAccrualEntityOper.class);
	private LinkedHashMap<String, Double> clsPortProportion_Rqfii = null;
	private VchTplManageService vchtplservice;
	private HashMap<String,Double> clsPortPrefeeNav = null;
	/**
	 * Computes each fee in order and appends its entity to accrEntityList. Later fees can read the
	 * amounts already appended for earlier fees, so the order of inveFeeList matters.
	 */
	private void caleFeeByAlgo(List<InveFee> inveFeeList,List<AccrualEntity> accrEntityList) throws Exception {
		String strPropOfCash = actParams.actSummaryParams.get("AO_QT_XJZB_001");
		double feeMoney = 0.0;
		IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);
		try {
			for (InveFee inveFee : inveFeeList) {
				if(inveFee!=null){
					double douTotalNet = 0.0;
					double prefeeNav = 0.0;
					boolean isVirtualPort = false;
					AccrualEntity accrEntity = new AccrualEntity();
					if(inveFee.getC_ALGO_CODE()!=null && !"".equals(inveFee.getC_ALGO_CODE().trim())){
						//执行算法
						HashMap<String,Object> map = new HashMap<String,Object>();
						//判断当前组合是否为RQFII分级组合
						
						if(ActUtil.isClssPort_Rqfii(port)){//RQFII分级组合
							// For an RQFII graded portfolio the pre-fee NAV is looked up by class
							// code, ignoring case. If several keys match, the last one wins; if
							// none matches, it stays 0.0.
							if(clsPortPrefeeNav !=null){
								for(Map.Entry<String, Double> entry :clsPortPrefeeNav.entrySet()){
									if(entry.getKey().equalsIgnoreCase(inveFee.getC_PORT_CLS_CODE())){
										prefeeNav = entry.getValue();
									}
								}
							}
						}else{
							//非RQFII分级组合
							FjcpOper fjcp = new FjcpOper(port,accDate);
							// A non-null node list means the configured class code is a virtual
							// portfolio. Its net value is the sum of the asset net values of the
							// listed codes on accDate.
							ArrayList<String> listCls = (ArrayList<String>) fjcp.getNode(inveFee.getC_PORT_CLS_CODE(), false, getDbConn());
							if(listCls != null){//invefee表中配置项为虚拟组合
								isVirtualPort = true;
								AssetStatsService assetStatsService = new AssetStatsService();
								assetStatsService.setDbConn(getDbConn());
								for(String strCode:listCls){
									douTotalNet = douTotalNet + assetStatsService.assetNetValue(port, strCode, accDate);
								}
							}
						}				
						// RQFII portfolios pass the pre-fee NAV set and the day count; virtual
						// portfolios pass the summed net value instead. Other portfolios get
						// neither key.
						if(ActUtil.isClssPort_Rqfii(port)){//若为RQFII分级组合,只需要以下流程
							map.put("C_PREFEENAV", prefeeNav);
							map.put("navset", clsPortPrefeeNav);
							map.put("dayOFmonth", this.getDays(accDate));
						}else if(isVirtualPort){
							map.put("C_VIRTUALNET", douTotalNet);
						}
						map.put("C_PROPOFCASH", strPropOfCash);
						map.put("inveFee", inveFee);
						if(inveFee.getParaList()!=null){
							for(InvePara para : inveFee.getParaList()){
								// Each fee parameter is exposed to the script under its own code.
								// A parameter code equal to a fixed key put later, such as
								// "portCode", is overwritten by that fixed key.
								map.put(para.getC_PARA_CODE(), para);
							}
						}
						//分摊费用
						List<String> shfyStr = null;
						HashMap<String, Double> shfyMoneyMap = null;
						HashMap<String, InveFee> shfySetMap = null;
						double sumFee = 0;
						for(InvePara para : inveFee.getParaList()){
							if(para.getC_PARA_CODE().equals("shfyjt")){
								// The "shfyjt" value only sets the code list; no money or config
								// maps are built for it, so those stay null unless a later
								// parameter builds them.
								shfyStr = Arrays.asList(para.getC_PARA_VALUE().split("\\|"));
							}
							// A non-empty "shfy" or "jfjzKCFY" value replaces any list taken from
							// "shfyjt". A later matching parameter in the list overrides an
							// earlier one.
							if(para.getC_PARA_CODE().equals("shfy") && !StringUtil.IsNullOrEmptyT(para.getC_PARA_VALUE()) || 
							      para.getC_PARA_CODE().equals("jfjzKCFY") && !StringUtil.IsNullOrEmptyT(para.getC_PARA_VALUE())) {
					                        //费用编号解析
		                                                shfyStr = Arrays.asList(para.getC_PARA_VALUE().split("\\|"));
    							shfyMoneyMap = new HashMap<String, Double>();
							shfySetMap = new HashMap<String, InveFee>();

							// For each shared fee code, record the first matching InveFee config
							// and the first accrued amount already in accrEntityList. An absent
							// config maps to null and an absent amount maps to 0.0, so the script
							// always receives every listed code as a key.
							for (String feeCode : shfyStr){
								boolean setFlag = false;
								boolean moneyFlag = false;
								for(InveFee inveFeeTemp : inveFeeList){
									if(feeCode.equals(inveFeeTemp.getC_FEE_CODE())){
										shfySetMap.put(feeCode, inveFeeTemp);
										setFlag = true;
										break;
									}
								}
								if(!setFlag){
									shfySetMap.put(feeCode, null);
								}
								
								for(AccrualEntity entity : accrEntityList){
									if(feeCode.equals(entity.getFeeCode())) {
										// sumFee adds up the earlier accrued amounts of all listed
										// codes. With codes "A|B" and A already accrued at 10.00
										// and B not yet accrued, sumFee is 10.00 and the money map
										// holds {A=10.00, B=0.0}.
										sumFee = sumFee + entity.getTotalMoney();
										shfyMoneyMap.put(feeCode, entity.getTotalMoney());
										moneyFlag = true;
										break;
									}
								}
								if(!moneyFlag){
									shfyMoneyMap.put(feeCode, 0.0);
								}
							}
						}
						
						}
						map.put("shfyStr", shfyStr);//费用编号
						map.put("shfyMoneyMap", shfyMoneyMap);//费用编号和金额的映射
						map.put("shfySetMap", shfySetMap);//费用编号和invefee的映射
						map.put("actDate", accDate);//业务日期
						map.put("portCode", port);//组合代码
						map.put("markDate", accDate);//估值日期
						map.put("portCls", inveFee.getC_PORT_CLS_CODE());//分级组合代码
						map.put("clsPortProportion_Rqfii", clsPortProportion_Rqfii);//RQFII分级组合投资比例
						double doub = factory.executeAlgo(inveFee.getC_ALGO_CODE(), map,getDbConn());
						feeMoney -= sumFee;
						// The stored fee is the script result rounded to two decimals.
						feeMoney = YssFun.roundIt(doub, 2);
					}
					//负数金额控制
					feeMoney = jekzSfjt(feeMoney,inveFee);
					// A zero amount, either from the algorithm, from no algorithm code at all, or
					// from negative-amount control, produces no entity for this fee.
					if(0 == feeMoney) {
						continue;
					}
					accrEntity.setTotalMoney(feeMoney);
					accrEntity.setFeeCode(inveFee.getC_FEE_CODE());//费用代码
					accrEntity.setCury(inveFee.getC_DC_CODE());//币种代码
					accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());//分级组合代码
					accrEntity.setID(inveFee.getId());//一条投资费用配置项唯一代码
					accrEntity.setPortCode(port);//组合代码
					accrEntity.setAccDate(accDate);//入账时间
					accrEntity.setAccType(businessElement.getAccountType().value());//业务类型
					accrEntity.setTradeMode(businessElement.getBusinessCode().value());//交易类型
					if (!StringUtil.IsNullOrEmptyT(inveFee.getC_DESC())) {
						accrEntity.setDesc(inveFee.getC_DESC());//摘要
					}
					accrEntityList.add(accrEntity);//业务数据
				}
			}
		} catch (Exception e) {
			logErro(SelfInfoType.E003, new InfoPlaceHolder(),null, e);
			// The failure is logged once here and rethrown wrapped, so callers see a
			// LogedException rather than the original type.
			throw new LogedException(e);
		}
	}
	
	private double jekzSfjt(double feeMoney,InveFee inveFee) {
		if (0 > feeMoney && VocabularyConsts.YYFY_JEKZ_F.equals(inveFee.getC_DV_JEKZ())) {
			feeMoney = 0;
		}
		return feeMoney;
	}

	/**
	 * 按凭证关联Bnlrwsx获取终了值的计提业务实体集合
	 */
	public List<AccrualEntity> acquireYyszJtBnlrwsx() throws Exception {
    	return acquireYyszJtWithVchRelaSett("Bnlrwsx", "INVEFEE_FINAL");
	}
	
	/**
	 * 按凭证关联Bnlrysx获取终了值的计提业务实体集合
	 */
	public List<AccrualEntity> acquireYyszJtBnlrysx() throws Exception {
    	return acquireYyszJtWithVchRelaSett("Bnlrysx", "INVEFEE_FINAL");
	}
	
	/**
	 * 获取 当期费用配置的 当天 的应收费用（只有发生值）
	 */
	public List<AccrualEntity> acquireYyszJtByDTFYVch() throws Exception {
    	return acquireYyszJtByCommon("INVEFEE_NORMAL","YYFY_DT");
    }
	
	/**
     * 公共方法获取费用实体
     * @param C_DV_FINAL
     * @param C_VCH_CODE
     * @throws Exception 
     */
    public List<AccrualEntity> acquireYyszJtByCommon(String C_DV_FINAL, String C_VCH_CODE) throws Exception{
    	List<AccrualEntity> accrEntityList = null;// 所有账户的相同计提数据集合
    	AccrualEntity accrEntity = null;
    	String strPropOfCash = "";// 现金类资产市值比例
    	// feeMoney is declared outside the loop. A fee without an algorithm code therefore reuses
    	// the previous fee's amount, or 0.0 for the first fee.
    	double feeMoney = 0.0;
    	List<InveFee> inveFeeList = null;
    	try {
    		accrEntityList = new ArrayList<AccrualEntity>();
    		strPropOfCash = actParams.actSummaryParams.get("AO_QT_XJZB_001");
    		inveFeeList = queryInveFeeByCommon(port, accDate, C_DV_FINAL, C_VCH_CODE);
    		if (inveFeeList == null || inveFeeList.isEmpty()) {
    			// No matching config gives null rather than an empty list, so callers must check
    			// for null.
    			return null;
    		}
    		InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
    		inveFeeUtil.setDbConn(getDbConn());
    		IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);
    		for (InveFee inveFee : inveFeeList) {
    			// Fees that fail the day-type check for accDate are skipped and produce no entity.
    			if(inveFee!=null && inveFeeUtil.IsDvDayType(inveFee,accDate)){
    				double douTotalNet = 0.0;
    				double prefeeNav = 0.0;
    				boolean isVirtualPort = false;
    				accrEntity = new AccrualEntity();
    				if(inveFee.getC_ALGO_CODE()!=null && !"".equals(inveFee.getC_ALGO_CODE().trim())){
    					//执行算法
    					HashMap<String,Object> map = null;
    					if(map==null) map = new HashMap<String,Object>();
    					//判断当前组合是否为RQFII分级组合
    					
    					if(ActUtil.isClssPort_Rqfii(port)){//RQFII分级组合
    						map.put("C_PREFEENAV", prefeeNav);
    						map.put("navset", clsPortPrefeeNav);
    						map.put("dayOFmonth", this.getDays(accDate));
    					}else if(isVirtualPort){
    						map.put("C_VIRTUALNET", douTotalNet);
    					}
    					map.put("C_PROPOFCASH", strPropOfCash);
    					map.put("inveFee", inveFee);
    					if(inveFee.getParaList()!=null){
    						for(InvePara para : inveFee.getParaList()){
    							map.put(para.getC_PARA_CODE(), para);
    						}
    					}
    					double doub = factory.executeAlgo(inveFee.getC_ALGO_CODE(), map,getDbConn());
    					feeMoney = YssFun.roundIt(doub, 2);
    				}    				
    				accrEntity.setTotalMoney(feeMoney);
    				accrEntity.setFeeCode(inveFee.getC_FEE_CODE());//费用代码
    				accrEntity.setCury(inveFee.getC_DC_CODE());//币种代码
    				accrEntity.setClassPort(inveFee.getC_PORT_CLS_CODE());//分级组合代码
    				accrEntity.setID(inveFee.getId());//一条投资费用配置项唯一代码
    				accrEntity.setPortCode(port);//组合代码
    				accrEntity.setAccDate(accDate);//入账日期
    				accrEntity.setAccType(businessElement.getAccountType().value());//业务类型
    				accrEntity.setTradeMode(businessElement.getBusinessCode().value());//交易类型
    				accrEntityList.add(accrEntity);//业务实体集合
    			}        		
    		}

    		return accrEntityList;
    	} catch (Exception e) {
    		logger.log(e.getMessage(), e);
    		throw e;
    	}
	}
    
    /**
     * 通过C_DV_FINAL和C_VCH_CODE得到应收费用配置项
     * @param portCode
     * @param actDate
     * @param C_DV_FINAL 终了值
     * @param C_VCH_CODE 凭证关联模板
     * @throws SQLException
     * @throws YssException
     */
    public List<InveFee> queryInveFeeByCommon(String portCode, Date actDate, String C_DV_FINAL, String C_VCH_CODE) throws SQLException, YssException {
    	StringBuffer sqlBuffer = new StringBuffer();
    	Object[] params = null;
    	List<InveFee> inveFeeList = null;
    	sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
    	sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
    	// A NULL C_DV_FINAL matches any requested final-value type.
    	sqlBuffer.append(" AND (C_DV_FINAL IS NULL OR C_DV_FINAL = ?) ");
    	// Only configs linked to the given voucher code through T_P_AO_VCH_RELA are returned.
    	sqlBuffer.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA WHERE C_VCH_CODE = ?) ");
    	params = new Object[] {portCode, actDate, actDate, C_DV_FINAL, C_VCH_CODE};
    	inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new InveFeeSqlBuilder(), InveFee.class);
    	if (inveFeeList == null || inveFeeList.isEmpty()) {
    		return inveFeeList;
    	}
    	for (InveFee invefee : inveFeeList) {
    		// Parameters are loaded per config, costing one extra query per row.
    		invefee.setParaList(GetInveParaById(invefee.getId()));
    	}
    	return inveFeeList;
    }
	
	/**
	 * 查询invefee表中有终了值且 终了核算：选择 自定义模板的数据
	 * @param portCode
	 * @param actDate
	 * @throws SQLException
	 * @throws Exception
	 */
	public List<InveFee> queryInveFeeFinalZDYMB(String portCode, Date actDate) throws SQLException, Exception {
		StringBuffer sqlBuffer = new StringBuffer();
        Object[] params = null;
        List<InveFee> inveFeeList = null;
        List<InveFee> inveFeeRealList = null;
        sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
        sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
        sqlBuffer.append(" AND  C_DV_FINAL = 'INVEFEE_FINAL' AND C_VCHTEMP_CODE IS NOT NULL");
        sqlBuffer.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA R ");
        sqlBuffer.append(" WHERE R.C_RELA_FUN_CODE = 'investFee' AND R.C_VCH_CODE='ZDYMB') order by N_NUM  "); 
        params = new Object[] { portCode, actDate, actDate };
        
        inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(), 
                params, new InveFeeSqlBuilder(), InveFee.class);
        InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
        inveFeeUtil.setDbConn(getDbConn());
        if (inveFeeList == null || inveFeeList.isEmpty()) {
            return inveFeeRealList;
        }
        inveFeeRealList = new ArrayList<InveFee>();
        for (InveFee inveFee : inveFeeList) {
            inveFee.setParaList(GetInveParaById(inveFee.getId()));
            // Parameters are attached before the day-type check, so skipped rows still pay for
            // that query.
            if(!inveFeeUtil.IsDvDayType(inveFee,accDate )){
    			continue;
    		}
            inveFeeRealList.add(inveFee);
        }
		return inveFeeRealList;
	}
	
	/**
	 * 当期费用 ： 选择 自定义模板的数据
	 * @param portCode
	 * @param actDate
	 * @throws Exception
	 */
	public List<InveFee> queryInveFeeZDYMB(String portCode, Date actDate) throws Exception {
		StringBuffer sqlBuffer = new StringBuffer();
        Object[] params = null;
        List<InveFee> inveFeeList = null;
        List<InveFee> inveFeeListLast = null;
        sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
        sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_ZZPZ = '1' ");
        sqlBuffer.append(" AND (C_DV_FINAL IS NULL OR C_DV_FINAL = 'INVEFEE_NORMAL') AND C_VCHTEMP_CODE IS NOT NULL");
        sqlBuffer.append(" AND C_IDEN IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA R ");
        sqlBuffer.append(" WHERE R.C_RELA_FUN_CODE = 'investFee' AND R.C_VCH_CODE='ZDYMB') order by N_NUM  "); 
        params = new Object[] { portCode,actDate, actDate };
        inveFeeList = QueryRunner.query(getDbConn(), sqlBuffer.toString(), 
                params, new InveFeeSqlBuilder(), InveFee.class);
        inveFeeListLast = new ArrayList<InveFee>();
        if (inveFeeList == null || inveFeeList.isEmpty()) {
            return inveFeeListLast;
        }
        for (InveFee invefee : inveFeeList) {
            invefee.setParaList(GetInveParaById(invefee.getId()));
        }
        InveFeeUtilDao inveFeeUtil = new InveFeeUtilDao();
        inveFeeUtil.setDbConn(getDbConn());
        for(int i=0; i<inveFeeList.size(); i++){
    		boolean flag = false;
    		InveFee inveFee = inveFeeList.get(i);
    		//不满足日期类型条件时跳过
    		if(!inveFeeUtil.IsDvDayType(inveFee,accDate)){
    			continue;
    		}
    		// flag is never set to true, so every row that passes the date check is kept.
    		if (!flag) {
    			inveFeeListLast.add(inveFee);
    		}
    	}
        return inveFeeListLast;
	}
	
	/**
	 * Posts each accrual whose ID matches this config through every row of the config's custom XML
	 * voucher template. All rows share one voucher number.
	 */
	private void yyfyZDYMBVoucherProcess(InveFee resultpojo,List<AccrualEntity> accrEntityList) throws Exception{
		if(resultpojo == null  || accrEntityList.isEmpty() ) {
			return;
		}
		// The template is used only when actParams lists a file named "<template code>.xml".
		if (actParams.vchTpl().contains(resultpojo.getC_VCHTEMP_CODE()+".xml")) {
			List<VchTplManageAct> vchmanact = null;
			if(actParams.vchTpl().contains(resultpojo.getC_VCHTEMP_CODE()+".xml")){
				vchmanact = new ArrayList<VchTplManageAct>();
				vchtplservice = new VchTplManageService();
				vchmanact =vchtplservice.analyyyfyxml(resultpojo.getC_VCHTEMP_CODE());
				String Cury = resultpojo.getC_DC_CODE(); //币种 
				for(AccrualEntity accrual : accrEntityList){
					List<AccrualEntity> entityList = new ArrayList<AccrualEntity>();
					entityList.add(accrual);
					if (resultpojo.getId().equals(accrual.getID())) {	
	    				// maxVoucherNum is incremented once per matching accrual, so every
	    				// template row for that accrual goes into the same voucher.
	    				int maxVoucherNum1 = ++maxVoucherNum;

	    				for(VchTplManageAct vchtplrecord : vchmanact){
	            			// The amount is re-read from the accrual on every row, so a sign flip
	            			// on one row does not carry over to the next.
	            			double originMoney = accrual.getTotalMoney();
	            			if(0 == originMoney) {
	            				// A zero amount returns from the whole method, so later template
	            				// rows and later accruals are not posted.
	            				return;
	            			}
	            			String actItem = vchtplrecord.getC_DAI_CODE();
	            			String feeCode = (String) vchtplrecord.getDaiItemMap().get("C_FEE_CODE");
	            			// Each template row overwrites the accrual's item fields in place. The
	            			// saved data therefore reflects the current row, and the accrual keeps
	            			// the last row's values afterwards.
	            			accrual.setFeeCode(feeCode);//费用代码
	            			accrual.setCashAccount((String) vchtplrecord.getDaiItemMap().get("C_CA_CODE"));
	            			accrual.setCaType((String) vchtplrecord.getDaiItemMap().get("C_DV_ACC_TYPE"));
	            			accrual.setClassPort(resultpojo.getC_PORT_CLS_CODE());
	            			accrual.setInvestClass((String) vchtplrecord.getDaiItemMap().get("C_DV_INVEST_CLS"));
	            			accrual.setIssueMode((String) vchtplrecord.getDaiItemMap().get("C_DV_ISSUE_MODE"));
	            			accrual.setMktCode((String) vchtplrecord.getDaiItemMap().get("C_MKT_CODE"));
	            			accrual.setSecVariety((String) vchtplrecord.getDaiItemMap().get("C_SEC_VAR_CODE"));
	            			accrual.setFeeType((String) vchtplrecord.getDaiItemMap().get("C_DV_FEE_TYPE"));
	            			accrual.setSellMode((String) vchtplrecord.getDaiItemMap().get("C_DS_CODE"));
	            			accrual.setDtaCode((String) vchtplrecord.getDaiItemMap().get("C_DTA_CODE"));
	            			// setFeeType is called a second time here, so the value from
	            			// C_DV_VAR_DUR replaces the one from C_DV_FEE_TYPE.
	            			accrual.setFeeType((String) vchtplrecord.getDaiItemMap().get("C_DV_VAR_DUR")); //存期类型
	            			accrual.setSecCode((String) vchtplrecord.getDaiItemMap().get("C_SEC_CODE"));//证券代码


	            			IeCache ieCaChe = (IeCache) CacheManager.getInstance().getCache(CacheGroup.IE);
	            			String feename;
	            			if(StringUtil.IsNullOrEmptyT(feeCode)){
	            				// An empty fee code is used directly as the name, with no cache
	            				// lookup.
	            				feename = feeCode;
	            			}else{
		            			Ie ie = ieCaChe.getCacheByKey(feeCode);
		            			feename = ie.getC_FEE_NAME();
	            			}
	            			// N_WAY 1 posts a debit-side line (result kind 1) with the subject
	            			// config list. N_WAY -1 posts a credit-side line (kind 2) with null.
	            			// Any other N_WAY is not posted.
	            			if (vchtplrecord.getN_WAY() == 1) {
	            				buildVoucherInfo(accrual,maxVoucherNum1,"RCJT_YY",Cury,new String[]{"计提运营费用自定义模板",feename});
	            				// N_MONEY_WAY -1 negates the amount for this row only, for example
	            				// 25.00 becomes -25.00.
	            				if (vchtplrecord.getN_MONEY_WAY() == -1){
	            					originMoney = originMoney * (-1);
	            				}
					    		accrual.setActResult(buildActResult(actItem, vchtplrecord.getN_WAY(), originMoney, originMoney, 1));
					    		ActSave.saveActData(getDbConn(), entityList, actItem, accDate, actParams.actLevel, actKmConfigList);
	            			}else {
	         
	            				if (vchtplrecord.getN_WAY() == -1) {
	            					buildVoucherInfo(accrual,maxVoucherNum1,"RCJT_YY",Cury,new String[]{"计提运营费用自定义模板",feename});
	            					if (vchtplrecord.getN_MONEY_WAY() == -1){
	                					originMoney = originMoney * (-1);
	                				}
	    					    		accrual.setActResult(buildActResult(actItem, vchtplrecord.getN_WAY(), originMoney, originMoney, 2));		    					    		
	    					    		ActSave.saveActData(getDbConn(), entityList, actItem, accDate, actParams.actLevel, null);
	    		            			
	            				}
	            			}
	            		}
					}
				}
			}
			
		}
	}
}
