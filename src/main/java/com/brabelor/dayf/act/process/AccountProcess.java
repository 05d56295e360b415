/*
 * Runs one valuation accounting pass for a single port and accounting date, and returns the log
 * records for each business item. run refreshes the exchange-rate expressions and switches the
 * connection to manual commit. It then clears earlier results as the summary parameters direct,
 * loads the specified-subject settings and filters vouchers. businessAct then walks busiItemMap in
 * insertion order and hands each selected item to BizProcess, between the before and after
 * handlers. One running voucher number is threaded through every step. After the results are saved
 * and committed, kmNumProcess builds the financial vouchers, using the exclusion string returned
 * by checkActKmConfig. Outcomes are written both as BEN_RECORD entries and as EConfirm objects
 * added to the list given through setList.
 */
package com.brabelor.dayf.act.process;

import com.brabelor.ExecuteLog.TableType;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.DvaItemCache;
import com.brabelor.dayf.act.after.AfterHandler;
import com.brabelor.dayf.act.before.BeforeHandler;
import com.brabelor.dayf.act.businessOper.dao.ZzsDao;
import com.brabelor.dayf.act.cfg.Account_Config_Analyze;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.cfg.cfgBean.XmlElementClone;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.control.AccountLogNew;
import com.brabelor.dayf.act.control.PortPallHandler;
import com.brabelor.dayf.act.control.filter.FilterConditionProcess;
import com.brabelor.dayf.act.control.pojo.ActDvaItem;
import com.brabelor.dayf.act.util.ActParameClone;
import com.brabelor.dayf.act.valuePara.er.ValueERProcess;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.statistic.stock.AdmSecStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.dao.AssetSumDAO;
import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.dayf.assetStats.netValueStats.AssetStatsHandler;
import com.brabelor.dayf.cashflowcode.service.impl.UpdateCashFlowCode;
import com.brabelor.fina.mgr.process.service.IProcessService;
import com.brabelor.fina.mgr.process.service.impl.ProcessService;
import com.brabelor.fina.val.service.IUpdateValKm;
import com.brabelor.fina.val.service.impl.UpdateValKm;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TABLE;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_TABLE_ROW;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.actkmconfig.pojo.ActKmConfig;
import com.brabelor.para.ao.actkmconfig.service.impl.ActKmConfigService;
import com.brabelor.pdmgr.pd.portpall.pojo.PortPall;
import com.brabelor.pub.func.fi.adm.FidcProcessor;
import com.brabelor.pub.func.interest.adm.RepoInterestAccrual;
import com.brabelor.uco.support.comm.pojo.ConfirmRes;
import com.brabelor.uco.support.comm.pojo.EConfirm;

import dataservice.comm.pojo.DvaItem;

import executlog.BaseExecuteDetailLog;
import executlog.CommInfoType;
import executlog.ExecuteTableLog;
import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.LogKeyWord;
import executlog.LogedException;
import executlog.ParamEnum;
import executlog.SelfInfoType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Callers must call setList and setActParams before run, because businessAct adds to lstPojo and
 * run reads actParams.actSummaryParams at once. All database work goes through the inherited
 * getDbConn connection.
 */
public class AccountProcess extends BaseAct {
	// 配置信息Map集合
	protected HashMap<String, Integer> hmDVA_Item;

	public void setList(List<EConfirm> list) {
		lstPojo = list;
	}

	public void setActParams(AdmPortActParams actParams) {
		this.actParams = actParams;
	}

	private String port = null;

	private Date accDate = null;

	private AdmPortActParams actParams;

	/**
	 * Becomes true during run, either because busiItemMap is not empty or because businessAct met
	 * the SCCW_SCPZ_KMH item. Once true, run builds financial vouchers after the commit.
	 */
	private boolean isBuildKmNum = false;

	private List<String> bizTypes = null;

	private AccountLogNew accountLog = null;

	private Account_Config_Analyze cfgUtil = null;

	private BeforeHandler beforeOperHandler = null;

	private AfterHandler afterOperHandler = null;
	
	private ActParameClone pClone=new ActParameClone();
	
	/**
	 * Receives one EConfirm per processed or failed item, plus one for voucher generation. It is
	 * null until setList is called, so run fails without it.
	 */
	private List<EConfirm>lstPojo=null;
	
	/**
	 * The keys are the items to run, in insertion order. The value JIA marks an item that is
	 * logged as done but not processed. removeVatAdjustBusi removes entries from this map in
	 * place.
	 */
	private LinkedHashMap<ActDvaItem, String> busiItemMap = null;
	
	/**
	 * Loaded by actKmConfig, then passed to every BizProcess and to checkActKmConfig.
	 */
	private List <ActKmConfig> actKmConfigList = null; 
	
	/**
	 * businessAct rebuilds this as a comma-terminated list of every item code it visits, for
	 * example A,B,. getActValCIdenConfigStr binds it as its exclusion list, so businessAct must
	 * run before checkActKmConfig.
	 */
	private StringBuffer configDvaItemCodes = null ;

	public AccountProcess(List<String> bizTypes, LinkedHashMap<ActDvaItem, String> busiItemMap, String port, java.util.Date accDate, AccountLogNew accountLog) {
		// Both collections pass through pClone before they are stored. The config analyzer and the
		// two handlers are created once here and reused for every item.
		this.bizTypes = pClone.clone(bizTypes);
		this.busiItemMap =  pClone.cloneBusiMap(busiItemMap);
		this.port = port;
		this.accDate = accDate;
		this.accountLog = accountLog;

		cfgUtil = Account_Config_Analyze.newInstance();
		beforeOperHandler = new BeforeHandler();
		afterOperHandler = new AfterHandler();
	}
	
	/**
	 * 得到一个配置信息数据的副本
	 * 
	 * @return HashMap<String, Integer>
	 */
	protected HashMap<String, Integer> getClone() {
		// Builds a new map with the same keys and Integer values, so callers can add or remove
		// entries without touching hmDVA_Item. It throws NullPointerException if setDVA_Item was
		// never called.
		HashMap<String, Integer> hmClone = new HashMap<String, Integer>();
		for (String s : hmDVA_Item.keySet()) {
			hmClone.put(s, hmDVA_Item.get(s));
		}

		return hmClone;
	}
	
	/**
	 * 设置配置信息HashMap值
	 * 
	 * @param hmDva
	 *            HashMap 配置信息Map集合
	 */
	public void setDVA_Item(HashMap<String, Integer> hmDva) {
		hmDVA_Item = hmDva;
	}

	
	
	/**
	 * 独立进程方法
	 * 
	 * @throws Exception
	 */
	public List<BEN_RECORD> run(boolean flag) throws Exception {
		// flag is passed to businessAct. It also decides, further down, whether port-pall data is
		// inserted: the port-pall paths run only when flag is false. This list is replaced by the
		// result of businessAct.
		List<BEN_RECORD> detailRecords = new ArrayList();
		try {

			// 汇率处理
			exchageRateProcess();

			// 更改数据库提交方式为手动提交
			getDbConn().setAutoCommit(false);

			// A missing AO_QT_HSSSFSCB only produces a warning under the before-valuation title.
			// The lookup then returns null, so the deletion test below is false and the history
			// data is kept.
			if (!actParams.actSummaryParams.containsKey("AO_QT_HSSSFSCB")) {
				logWarMsgBefore(CommInfoType.PARAM_NULL, ParamEnum.AO_QT_HSSSFSCB.toString(), null);
			}
			// Results stored for these business types on this port and date are cleared on every
			// run, whatever the parameters say, before new ones are saved.
			ActSave.deleteHistoryDataOnActType(getDbConn(), bizTypes, port, accDate);
			// Full history cleanup needs the parameter to be "1", and it is skipped when the only
			// business type is VATJT_BOOK. For example, bizTypes [VATJT_BOOK, X] still triggers
			// it.
			if ("1".equals(actParams.actSummaryParams.get("AO_QT_HSSSFSCB")) &&  !(  1==bizTypes.size()  && "VATJT_BOOK".equals(bizTypes.get(0))  )   ) {
				// 删除历史数据
				deleteHistoryData();
			}
			// Future-dated statistics and stock are removed only when AO_QT_HSSSFSCWLB is "1" and
			// YssFun.dateDiff from now to accDate is not negative.
			if ("1".equals(actParams.actSummaryParams.get("AO_QT_HSSSFSCWLB"))) {
				if(  YssFun.dateDiff(new Date(),accDate) >= 0 ) {
				// 删除未来数据
				deleteFutureData();
				BEN_RECORD detailRecord = new BEN_RECORD();
				detailRecord.appendDetailMes("系统目前存在"+YssFun.formatDate(accDate)+"之后的估值表、库存表，现已全部删除！！！");
				detailRecords.add(detailRecord);
				}
			}
			
			// 移除增值税调整业务
			
			removeVatAdjustBusi();
			
			// 获取当期的指定科目设置
			actKmConfig();
			
			// Runs after the settings are loaded and before businessAct. FilterConditionProcess
			// receives bizTypes together with the port, date and connection.
			filterVch();
			
			
			
			// 执行业务
			detailRecords=businessAct(flag);
			
			// 调用插入方法
			PortPallHandler portPallHadler = new PortPallHandler(getDbConn());
			// Port-pall rows are inserted only when the port has a port pall and flag is false,
			// and this happens before ActSave.insertActData.
			if (portPallHadler.isHasPortPall(port) && !flag) {
				ActSave.insertActDataPorPall(getDbConn(), port, accDate);
			}
			ActSave.insertActData(getDbConn());
			// 检查指定科目设置
			String ruleOutId = checkActKmConfig(actKmConfigList, configDvaItemCodes);

			// 提交估值
			getDbConn().commit();
			// The commit comes before voucher generation. So kmNumProcess and the cash-flow step
			// run with auto-commit on, outside this transaction.
			getDbConn().setAutoCommit(true);

			// 需要重新计算KMNUM
			if (!busiItemMap.isEmpty()) {
				// Any item left in the map forces voucher generation, even if businessAct never
				// met SCCW_SCPZ_KMH.
				isBuildKmNum = true;
			}

			if (isBuildKmNum) {
				// When AO_QT_ZDPZXJLBJ equals ZHEN, cash-flow codes are updated here. They are
				// updated again inside kmNumProcess, where that second count is added to the
				// logged total.
				if(VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_QT_ZDPZXJLBJ"))) {
					// 生成现金流信息
					cashFlowCodeProcess(getDbConn());
				}
				// 生成财务凭证
				BEN_RECORD cwpzRecord = kmNumProcess(bizTypes,ruleOutId);
				// The voucher-generation record is appended after all the item records.
				detailRecords.add(cwpzRecord);
			}
			return detailRecords;
		} catch (Exception e) {
			e.printStackTrace();
			// 异常回退
			DbFun.endTransFinal(getDbConn(), true);
			if(e.getMessage() != null) {
				throw new YssException(e.getMessage());
			}else {
				// Some exceptions carry no message, so the cause's message is used. If there is no
				// cause either, the exception's own description is used.
				throw new YssException(e.getCause() != null ? e.getCause().getMessage() : e.toString());
			}
		}
	}
	
	/**
	 *  进行凭证的过滤
	 *
	 */
	private void filterVch() throws Exception{
		FilterConditionProcess filterProcess = new FilterConditionProcess(port, accDate,
				getDbConn());
		filterProcess.filterProcess(bizTypes);
	}
	
		
	
	/**
	 * 在核算的时候删除增值税调整相关业务
	 */
	private void removeVatAdjustBusi( ){
		// Removing through the iterator is what allows entries to be deleted while walking the key
		// set; a direct map remove would make the loop throw ConcurrentModificationException. Each
		// key can match at most one of the five distinct VATAD enum names, so at most one remove
		// runs per step.
		Iterator<ActDvaItem> it =busiItemMap.keySet().iterator();
		String busiStr = null;
		while(it.hasNext()){
			busiStr = it.next().getDvaItemCode(); 
			if( BusinessCodes.VATAD_OUTPUT.name().equals(busiStr) ) {
				it.remove();
			}
			if( BusinessCodes.VATAD_SETT.name().equals(busiStr)) {
				it.remove();
			}
			if( BusinessCodes.VATAD_SURTAXSETT.name().equals(busiStr)) {
				it.remove();
			}
			if( BusinessCodes.VATAD_SURTAXA.name().equals(busiStr)) {
				it.remove();
			}
			if( BusinessCodes.VATAD_CHARGEAGAINST.name().equals(busiStr)) {
				it.remove();
			}
		}
	}
	

	/**
	 * 检查配置的科目
	 * @param actKmConfigList
	 * @param configDvaItemCodes 
	 * @throws Exception 
	 */
	private String checkActKmConfig(List<ActKmConfig> actKmConfigList, StringBuffer configDvaItemCodes) throws Exception {
		// Returns the comma-terminated C_IDEN list from getActValCIdenConfigStr. When any
		// setting's C_DESC equals ZHEN, the record id from ActKmConfigService is put in front with
		// no separator: id R plus "A,B," gives "RA,B,". A null or empty settings list returns the
		// query result alone.
		boolean flag = false;
		String resultStr = null;
		//查询未勾选核算节点的、通过指定科目设置生成的凭证
		resultStr = getActValCIdenConfigStr(configDvaItemCodes);
		if(actKmConfigList != null && !actKmConfigList.isEmpty()){
			for (ActKmConfig actKmConfig : actKmConfigList) {
				//使用描述字段来判断是否需要勾选凭证
				if(!StringUtil.IsNullOrEmpty(actKmConfig.getC_DESC()) &&VocabularyConsts.ZHEN.equals(actKmConfig.getC_DESC())){
					//只要存在一个需要勾选凭证，就全部勾选
					flag = true;
					// One ZHEN setting is enough, so the remaining settings are not checked.
					break;
				}
			}
			if(flag){//有配置指定科目设置的科目需要校验
				//最新核算数据建账编号
				ActKmConfigService actSvc = new ActKmConfigService();
				resultStr = actSvc.getActKmConfigRecordId(port, accDate, getDbConn())+resultStr;
			}
			return resultStr;
		}
		return resultStr;
	}
	
	/**
	 * 凭证勾选和未勾选的拼接
	 * @param configDvaItemCodes 
	 * @throws Exception 
	 */
	private String getActValCIdenConfigStr(StringBuffer configDvaItemCodes) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		//勾选的业务项
		StringBuffer sb = null;

		try {
			// The WITH clauses build the port's effective subject settings. A holds the port's own
			// checked settings valid on accDate. b takes the settings of the port's groups from
			// T_P_AB_GROUP_RELA and relabels them as this port. C keeps the trimmed key
			// combinations that appear in two distinct rows of their union. bb keeps only the
			// group rows whose key is not in C. The rows returned are distinct C_IDEN values of
			// checked T_D_AI_ACT_VAL rows for the port, with D_CHK_ACC equal to accDate and an
			// item code not in the bound list.
			sb = new StringBuffer();
			sb.append(" SELECT DISTINCT T1.C_IDEN ")
			  .append(" FROM T_D_AI_ACT_VAL T1 LEFT JOIN ")
			  .append("( WITH A AS ( ")//传入组合的配置
			  .append(" SELECT C_PORT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DT_CODE, ")
			  .append(" C_SEC_CODE,C_DAI_CODE,C_KM_CODE,C_KM_CODE_T,C_KM_NAME,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,C_ZJL_DIREC FROM T_P_AO_ACT_KM_CONFIG ")
			  .append(" WHERE C_PORT_CODE = ? AND ? BETWEEN D_BEGIN AND D_END AND N_CHECK_STATE = 1 ")
			  .append(" ), b as ( SELECT ? as C_PORT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DT_CODE, ")//父组合的配置
			  .append(" C_SEC_CODE,C_DAI_CODE,C_KM_CODE,C_KM_CODE_T,C_KM_NAME,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,C_ZJL_DIREC FROM T_P_AO_ACT_KM_CONFIG ")
			  .append(" WHERE C_PORT_CODE IN (select c_group_code from T_P_AB_GROUP_RELA where c_port_code = ? ) AND ? BETWEEN D_BEGIN AND D_END AND N_CHECK_STATE = 1 ), ")
			  .append(" C  AS( select * from (SELECT COUNT (C_MKT_CODE) AS RN, trim(C_MKT_CODE) as  C_MKT_CODE , trim(C_SEC_VAR_CODE) as C_SEC_VAR_CODE ")//判断两个组合的配置是否相同
			  .append("  , trim(C_DT_CODE) as C_DT_CODE, trim(C_SEC_CODE) as C_SEC_CODE ")
			  .append(" , trim(C_DAI_CODE) as C_DAI_CODE, trim(C_DTA_CODE) as C_DTA_CODE  ") //查询条件相同
			  .append("  , trim(C_DV_ISSUE_MODE) as C_DV_ISSUE_MODE, trim(C_DV_INVEST_CLS) as C_DV_INVEST_CLS, trim (C_ZJL_DIREC) as C_ZJL_DIREC ")
			  .append("   FROM (SELECT * FROM A UNION SELECT * FROM b  ) ")
			  .append("   GROUP BY  trim(C_MKT_CODE), trim(C_SEC_VAR_CODE), trim(C_DT_CODE), trim(C_SEC_CODE) ")
			  .append("   , trim(C_DAI_CODE), trim(C_DTA_CODE) , trim(C_DV_ISSUE_MODE), trim(C_DV_INVEST_CLS), trim (C_ZJL_DIREC)) where rn=2 ), ")
			  .append("   bb as  ( select * from (select b.*,nvl(c.rn,'1') as rn from b left join C  ")
			  .append("   on nvl(trim(b.C_MKT_CODE),'1') = nvl(trim(C.C_MKT_CODE),'1') ")
			  .append("  and nvl(trim(b.C_SEC_VAR_CODE),'1') = nvl(trim(c.C_SEC_VAR_CODE),'1') ")
			  .append("  and nvl(trim(b.C_DT_CODE),'1') = nvl(trim(c.C_DT_CODE),'1') ")
			  .append("  and  nvl(trim(b.C_SEC_CODE),'1') =  nvl(trim(c.C_SEC_CODE),'1') ")
			  .append("  and nvl(trim(b.C_DAI_CODE),'1')= nvl(trim(c.C_DAI_CODE),'1') ")
			  .append("   and nvl(trim(b.C_DTA_CODE),'1') = nvl(trim(c.C_DTA_CODE),'1') ")
			  .append("  and nvl(trim(b.C_DV_ISSUE_MODE),'1') = nvl(trim(c.C_DV_ISSUE_MODE),'1') ")
			  .append("  and nvl(trim(b.C_DV_INVEST_CLS),'1')= nvl(trim(c.C_DV_INVEST_CLS),'1') ")
			  .append("  and nvl(trim (b.C_ZJL_DIREC),'1') = nvl(trim (c.C_ZJL_DIREC),'1') ) ")
			  .append("   where rn=1  ) ")	
			  .append("   SELECT C_PORT_CODE, C_MKT_CODE, C_SEC_VAR_CODE, C_DT_CODE, C_SEC_CODE ")
			  .append("   , C_DAI_CODE, C_KM_CODE, C_KM_CODE_T, C_KM_NAME, C_DTA_CODE ")
			  .append("  , C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_ZJL_DIREC ")
			  .append(" FROM A union     ")
			  .append("  SELECT C_PORT_CODE, C_MKT_CODE, C_SEC_VAR_CODE, C_DT_CODE, C_SEC_CODE ")
			  .append("   , C_DAI_CODE, C_KM_CODE, C_KM_CODE_T, C_KM_NAME, C_DTA_CODE ")
			  .append("  , C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_ZJL_DIREC ")
			  .append(" FROM bb ) T2 ")
			  .append(" ON T1.C_PORT_CODE = T2.C_PORT_CODE ")
			  .append(" AND T1.C_KM_CODE_T = T2.C_KM_CODE_T ")
			  .append(" AND T1.C_DAI_CODE = T2.C_DAI_CODE ")
			  .append(" AND T1.C_MKT_CODE = T2.C_MKT_CODE ")
			  .append(" WHERE T1.C_PORT_CODE = ? ")
			  .append(" AND T1.D_CHK_ACC = ? ")
			  .append(" AND T1.N_CHECK_STATE = 1 ")
			  .append(" AND T1.C_DVA_ITEM_CODE NOT IN (SELECT * FROM TABLE(?)) ");
			//勾选的项目
			pst =getDbConn().prepareStatement(sb.toString());
			// The eight placeholders bind in text order: port and date for A; the port literal and
			// the group-lookup port for b; the date for b; then port and D_CHK_ACC date for T1;
			// and last the item-code array.
			pst.setString(1, port);
			pst.setDate(2,YssFun.toSqlDate(accDate));
			pst.setString(3, port);
			pst.setString(4, port);
			pst.setDate(5,YssFun.toSqlDate(accDate));
			pst.setString(6, port);
			pst.setDate(7,DbFun.sqlDate(accDate));
			
			//不勾选的项目
			pst.setArray(8,OraDbTool.newInstance().sqlOverLongCondition(configDvaItemCodes.toString(), getDbConn()));
			rs = pst.executeQuery();
			// The builder is reused. Once the statement is prepared, the SQL text is cleared and
			// the ids are appended, each followed by a comma, for example "V1,V2,". No rows gives
			// an empty string.
			sb.setLength(0);//清空
			while(rs.next()){
				sb = sb.append(rs.getString("C_IDEN")).append(",");
			}
		} catch (SQLException e) {
			// Only SQLException is logged before being rethrown; other exceptions pass through
			// without a log entry.
			logger.log("查询未勾选核算节点的、通过指定科目设置生成的凭证数据出错：", e);
			throw e;
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		
		return sb.toString();
	}

	private void actKmConfig() throws Exception {
		// Stores the settings usable on accDate for this port. run calls this before businessAct
		// because every BizProcess receives this list.
		ActKmConfigService svc = new ActKmConfigService();
		//获取当期能做的指定科目信息
		actKmConfigList =svc.getSettByPort(getDbConn(), port, accDate );
	}
	
	/**
	 * 删除当日已经执行过的业务项目
	 * 
	 * @throws Exception
	 */
	private void deleteHistoryData() throws Exception {
		// 核算前，删除增值税计提数据
		if( bizTypes.contains(AccountTypes.VATJT_BOOK.name()) || bizTypes.contains(AccountTypes.VATJT_ACTVAL.name()) ) {
			// When either VAT accrual type is selected, results stored under the RCJT_ZZS type are
			// also cleared, before the statistics tables.
			List<String> types = new ArrayList<String>();
			types.add("RCJT_ZZS");
			ActSave.deleteHistoryDataOnActType(getDbConn(), types, port, accDate);
		}
		
		// step 1 删除若干表数据
		// 1 删除库存数据
		AdmStockStats.deleteHistoryStock(getDbConn(), port, accDate,new StatsExecuteDetailLog());
		// 2 删除资产概览
		AssetSumDAO assetSumDAO = new AssetSumDAO(getDbConn());
		// Stock, asset summary, securities stock, opening stock, net value, share and VAT data for
		// the port and date are each removed by their own DAO in this order. All of it uses the
		// one connection, so it is inside run's manual-commit transaction.
		assetSumDAO.delete(port, accDate,new StatsExecuteDetailLog());
		// 3 删除证券库存
		AdmSecStockStats.deleteHistorySecStock(getDbConn(), port, accDate,new StatsExecuteDetailLog());
		// 4 删除期初库存表
		AdmStockStats.deleteHistoryQcStock(getDbConn(), port, accDate);
		// 5 删除期初证券库存
		AdmSecStockStats.deleteHistoryQcSecStock(getDbConn(), port, accDate);
		
		// 6 删除资产净值信息
		AssetStatsHandler.deleteHitoryStatsData(getDbConn(), port, accDate, false,new StatsExecuteDetailLog());
				
		// 7 删除资产份额信息
		AssetStatsHandler.deleteHitoryStatsData(getDbConn(), port, accDate, true,new StatsExecuteDetailLog());
		
		// 8 删除增值税信息
		ZzsDao.deleteZZSVAL(getDbConn(), port, accDate);
		
	}
	
	/**
	 * 处理业务数据
	 * 
	 * @throws Exception
	 */
	private List<BEN_RECORD> businessAct(boolean flag) throws Exception {

		// Voucher numbering continues from the month's highest number. num is threaded through
		// every processor, each returning the next value, and the difference before and after an
		// item is that item's voucher count.
		int num = this.getMaxVoucherNum();

		BizProcess bizProcess = null;

		List<BEN_RECORD> detailRecords = new ArrayList<BEN_RECORD>();
		
		AccountDetailLog detailLog = new AccountDetailLog();

		// Reset on every call, so the exclusion list holds only the items seen in this run.
		configDvaItemCodes = new StringBuffer();
		PortPall portPall = null;
		PortPallHandler portPallHadler = new PortPallHandler(getDbConn());
		// Port-pall handling applies only when the port is a pall and flag is false; portPall then
		// holds its source port.
		boolean flag1 = portPallHadler.isPortPall(port);
		if (flag1 && !flag) {
			portPall = portPallHadler.getSourcePort(port);
		}

		for (ActDvaItem actDvaItem: busiItemMap.keySet()) {
			
			// Each item gets its own EConfirm. It is added to lstPojo only after processing or
			// failure, so items that leave early by continue (SCCW_SCPZ_KMH, copied or unselected)
			// add none.
			EConfirm confirm = new EConfirm();
			confirm.setC_PORT_CODE(port);
			confirm.setD_BIZ_DATE(YssFun.formatDate(accDate));
			confirm.setC_BIZ_CLS(ConfirmRes.BizCls.valuation.name());
			confirm.setModifier(ContextFactory.getContext().getUserCode());
			confirm.setModifyDate(YssFun.formatDatetime(new java.util.Date()));
			BEN_RECORD detailRecord = new BEN_RECORD();
			
			try {
				//业务项编码
				String c_Dva_Item_Code = actDvaItem.getDvaItemCode();//具体的核算业务项
				String c_Dva_Item_Name = actDvaItem.getDvaItemName();//名称
				String c_Dva_Item_Code_P = actDvaItem.getDvaItemCodeP();//父节点编码
				
				//拼接核算业务项，拿去和指定的科目设置中的业务项做匹配
				configDvaItemCodes = configDvaItemCodes.append(c_Dva_Item_Code).append(",");
				confirm.setC_BIZ_ITEM(c_Dva_Item_Code+"_"+c_Dva_Item_Name);
				
				// This entry is not processed as a business; it only turns on voucher generation
				// in run.
				if (c_Dva_Item_Code.equals("SCCW_SCPZ_KMH")) {
					isBuildKmNum = true;
					continue;
				}
			if (flag1 && !flag) {
				// Items that do not belong to the pall, and every item whose parent is DJPX, take
				// the source port's vouchers. copySourceActVal returns the updated number, which
				// is moved one further before the next item.
				boolean isBlone = portPallHadler.isBloneActItem(actDvaItem, portPall);
				//不属于本组合的业务项，直接复制源组合的凭证
					if(!isBlone || c_Dva_Item_Code_P.equals("DJPX")){
					num = portPallHadler.copySourceActVal(portPall, num, accDate, c_Dva_Item_Code_P, c_Dva_Item_Code);
					num++;
					continue;
				}
					// 复制市场价格表，期货账簿信息
					if (c_Dva_Item_Code_P.equals("ZCGZ_ZQ")) {
						// 期货账簿信息
						portPallHadler.copyFuturesBooks(portPall, accDate);
						// 市场价格信息
						portPallHadler.copyMarketPrice(portPall, accDate);
					}
			}

				
				// endLog later subtracts this snapshot from num to count the vouchers this item
				// produced.
				int voucherNum = num;// 进入核算前的 num
				//开启日志
				detailLog = startLog(detailRecord, actDvaItem);
				// startLog opens the item's log section first, and the record is then built from
				// that log so it can take the dispatch id. This record replaces the one passed to
				// startLog.
				detailRecord = buildDetailRecord(actDvaItem,detailLog);

				
				// 如果没有选就跳过
				if (busiItemMap.get(actDvaItem).equals(VocabularyConsts.JIA)) {
					
					// 结束日志
					endLog(detailLog, actDvaItem);
					// For an unselected item (value JIA), the E002 message is written and the item
					// counts as success without running any business.
					detailRecord.setC_Doing_Type(BEN_RECORD.DoingType.Success);
					detailRecord.setC_Mes_Detail(detailLog.deatilRecords.values().toString());
					detailRecords.add(detailRecord);
					continue;
				}
				
				// A business code with no config entry skips all processing, but the item is still
				// logged with zero vouchers.
				Business bizElementFileCfg = cfgUtil.getAppointedBusiness(c_Dva_Item_Code);
				Business curBizElement = bizElementFileCfg;
				
				if (curBizElement != null) {
					// A non-blank isSameAs names another business. That business's config is
					// copied and relabeled with this item's code, so its rules run under this
					// code.
					if (curBizElement.isIsSameAs() != null && curBizElement.isIsSameAs().trim().length() != 0) {// 代理业务 ， 获得代理业务的实际配置
						Business sameAsBizElementFileCfg = cfgUtil.getAppointedBusiness(curBizElement.isIsSameAs());
						curBizElement = XmlElementClone.cloneBusiness(sameAsBizElementFileCfg);
						curBizElement.setBusinessCode(BusinessCodes.fromValue(c_Dva_Item_Code));// 代理，业务代码要进行转换
					}
					
					// One handler instance serves every item, so its connection and this item's
					// log are set again before each call.
					beforeOperHandler.setDbConn(getDbConn());
					beforeOperHandler.setDetailLog(detailLog);
					beforeOperHandler.beforeBusinessOper(port, accDate, actParams, curBizElement.getBusinessCode().toString());
					
					FidcProcessor fidcOper = new FidcProcessor(port, accDate,
							getDbConn());
					// Earlier FIDC data for this business code is removed before processing, and
					// for RCJT_HGSY the repo interest data is removed as well.
					fidcOper.deleteData(curBizElement.getBusinessCode().name());
					
					if(curBizElement.getBusinessCode().name().equals("RCJT_HGSY")){
						 RepoInterestAccrual repoInterestAccrual = new RepoInterestAccrual(port, accDate, getDbConn());
						 repoInterestAccrual.deleteData();
					}
					bizProcess = new BizProcess();
					bizProcess.setDbConn(getDbConn());
					bizProcess.init(port, accDate, curBizElement, actParams, actKmConfigList,detailLog);

					// isIsConfigure chooses the config-driven path over the custom one; both
					// return the next voucher number.
					if (curBizElement.isIsConfigure()) {
						num = bizProcess.bizAutoProcess(num);
					} else {
						num = bizProcess.bizCustomProcess(num);
					}
					
					afterOperHandler.setDbConn(getDbConn());
					afterOperHandler.setDetailLog(detailLog);
					// The after handler can also produce vouchers, so num is taken from its return
					// value.
					num = afterOperHandler.afterBusinessOper(port, accDate, actParams, curBizElement.getBusinessCode()
							.toString(), num);
					
					
				}

				//记录业务项生成的凭证数
				endLog(num,detailLog,voucherNum,actDvaItem);
				detailRecord.setC_Doing_Type(BEN_RECORD.DoingType.Success);
				// The record's message is the list of this item's detail-log entries at this
				// point.
				detailRecord.setC_Mes_Detail(detailLog.deatilRecords.values().toString());
				detailRecords.add(detailRecord);
				confirm.setC_EXECUTE("Success");
				lstPojo.add(confirm);
			} catch (Exception ex) {
				// A failing item is marked Fault and logged, and the loop goes on to the next
				// item. Whatever it already ran on the connection stays there for run's commit.
				ex.printStackTrace();
				confirm.setC_EXECUTE("Fault");
				lstPojo.add(confirm);
				logActError(detailRecords,detailRecord,ex,detailLog);
			
			}

		}
		return detailRecords;
	}
	
	
	private void endLog(int num, AccountDetailLog detailLog, int voucherNum,ActDvaItem actDvaItem) {
		// 结束验证
		boolean success = true;//初始化成功
		// The item counts as successful unless a detail-log key contains the ACT_FAIL or
		// ACT_WARNING name. If it is not successful, nothing is added here.
		if(!detailLog.deatilRecords.isEmpty()){//如果明细日志不为空 遍历records
			for (String key : detailLog.deatilRecords.keySet()) {
				//包含失败或警告则视为不成功
				if(key.contains(TableType.ACT_FAIL.name()) || key.contains(TableType.ACT_WARNING.name())){
					success = false;
					break;
				}
			}
		}
		
		if(success){//成功
			// For the two YYSZ items, the count is merged into the shared row. Every other item
			// logs num minus voucherNum: for example, 135 - 120 gives 15 vouchers.
			if(actDvaItem.getDvaItemCode().equals("RCJT_YYSZ_MB") || actDvaItem.getDvaItemCode().equals("RCJT_YYSZ_FINAL")){
				yyszLogMerge(num,voucherNum,actDvaItem.getDvaItemCode());
			}else{
				detailLog.createInfoTableLog(num-voucherNum);
			}
		}
		
	}

	private void yyszLogMerge(int num,int voucherNum,String dvaItemCode) {
		try{
		//获取到运营收支的父级数据
		BaseExecuteDetailLog yyszLog = (BaseExecuteDetailLog)accountLog.detailLogMap.get("运营收支业务");
		BEN_RECORD_DETAIL_TABLE ben = (BEN_RECORD_DETAIL_TABLE)yyszLog.deatilRecords.get(accountLog.getExecProcCode()+"|"+TableType.ACT_SUCCESS.name());
		//提取所有行数据
		List<BEN_RECORD_DETAIL_TABLE_ROW> rows = ben.getRows();
		BEN_RECORD_DETAIL_TABLE_ROW row = null;
		
		// Row 0 belongs to RCJT_YYSZ_MB and row 1 to RCJT_YYSZ_FINAL; any other code leaves the
		// table unchanged.
		if(dvaItemCode.equals("RCJT_YYSZ_MB")){
			row = rows.get(0);
		}else if(dvaItemCode.equals("RCJT_YYSZ_FINAL")){
			row = rows.get(1);
		}else{
			return;
		}
		
		LogKeyWord keyWord = new LogKeyWord();
		keyWord.setC_PRO_BUSSINESS(row.getValues().get(0));//设置回原来的
		keyWord.setC_RESULT(row.getValues().get(1));//
		//将记录数更新为本次生成的凭证数加上原来的记录数
		keyWord.setN_DATA_COUNT((num - voucherNum) + YssFun.toInt(row.getValues().get(2)));
		ExecuteTableLog tableLog = ExecuteTableLog.getInstance();
		List<String> rowContent = tableLog.generateRowContent(keyWord, TableType.ACT_SUCCESS.getName());
		//重新赋值
		row.setValues(rowContent);
		
		//移除为了放最后
		if(dvaItemCode.equals("RCJT_YYSZ_MB")){
			// The updated row object is moved to the end of the list and the table is stored back
			// under the same key.
			rows.remove(0);
		}else if(dvaItemCode.equals("RCJT_YYSZ_FINAL")){
			rows.remove(1);
		}
		rows.add(row);
		ben.setRows(rows);
		
		yyszLog.deatilRecords.put(accountLog.getExecProcCode()+"|"+TableType.ACT_SUCCESS.name(), ben);
		}catch (Exception e) {
			// 合并日志失败时忽略
		}
	}

	/**
	 * @param actDvaItem
	 * @param detailLog 结束日志
	 */
	private void endLog(AccountDetailLog detailLog,ActDvaItem actDvaItem) {
		// Writes the E002 self message, filled with the port, date and item name, for an item that
		// was not selected.
		LogInfoBuilder logBuilder = new LogInfoBuilder();
		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
		placeHolder.setFunCodeId(FunEnum.valuation);
		placeHolder.setPortCode(port);
		placeHolder.setAccDate(YssFun.formatDate(accDate));
		placeHolder.setDvaItemName(actDvaItem.getDvaItemName());
		logBuilder.buildSelfInfo(SelfInfoType.E002, placeHolder, UcoActivator.class);
		detailLog.createInfoTableLog(logBuilder, null);
		
	}

	/**
	 * @param detailRecord
	 * @param actDvaItem
	 */
	private AccountDetailLog startLog( BEN_RECORD detailRecord, ActDvaItem actDvaItem) {
		// The title comes from the parent item in the DVAITEM cache. When the parent is absent, a
		// DvaItem with only the item name is used, so the code part of the title becomes the text
		// null.
		DvaItemCache dvaItemCache = (DvaItemCache) CacheManager.getInstance().getCache(CacheGroup.DVAITEM);

		DvaItem dvaItem =  dvaItemCache.getCacheByKey(actDvaItem.getDvaItemCodeP());


		if (dvaItem == null) {
			dvaItem = new DvaItem();
			dvaItem.setC_DVA_ITEM_NAME(actDvaItem.getDvaItemName());
		}
		String itemCodeOrName= dvaItem.getC_DVA_ITEM_NAME() + VocabularyConsts.comma
				+dvaItem.getC_DVA_ITEM_CODE();	
		// Each item opens a new first-level title in the shared accountLog and is linked to the
		// overall record.
		AccountDetailLog detailLog = (AccountDetailLog) accountLog.createFirstTitle(itemCodeOrName);
		detailLog.setBusiItemName(actDvaItem.getDvaItemName());
		detailLog.setGiven_record(accountLog.getRecord());
		return detailLog;
	}


	/**
	 * @param actDvaItem
	 * @param detailLog
	 */
	private BEN_RECORD buildDetailRecord(ActDvaItem actDvaItem, AccountDetailLog detailLog) {
		BEN_RECORD detailRecord = new BEN_RECORD();
		detailRecord.setC_Port_Code(port);
		detailRecord.setD_Trade(accDate);
		detailRecord.setC_Fun_Code(FunEnum.valuation.toString());
		detailRecord.setC_Idf_Code(VocabularyConsts.Blank);
		// Uses a single space as the dispatch id when the log has no overall record.
		detailRecord.setC_Dispatch_ID(detailLog.getGiven_record() == null ? " " : detailLog.getGiven_record().getC_Dispatch_ID());
		detailRecord.setC_User_Code(ContextFactory.getContext().getUserCode());
		detailRecord.setD_Update(new java.util.Date());
		// 项目名称 项目代码
		detailRecord.setC_Item_Code(actDvaItem.getDvaItemCode());
		detailRecord.setC_Item_Name(actDvaItem.getDvaItemName());
		// The start time is the time of day with milliseconds.
		detailRecord.setC_Start_Time(YssFun.formatDate(new java.util.Date(), "HH:mm:ss SSS"));
		return detailRecord;
	}
	/**
	 * @param detailRecords
	 * @param detailRecord
	 * @param ex
	 * @param detailLog
	 */
	private void logActError(List<BEN_RECORD> detailRecords, BEN_RECORD detailRecord, Exception ex, AccountDetailLog detailLog) {
		// An exception that was already logged returns here before any record is added, so that
		// item has no entry in detailRecords.
		if (ex != null && ex instanceof LogedException) {// 已记录过日志的异常不再重复记录
			return;
		}
		LogInfoBuilder logBuilder = new LogInfoBuilder();
		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
		placeHolder.setPortCode(port);
		placeHolder.setAccDate(YssFun.formatDate(accDate));
		placeHolder.setDvaItemName(detailRecord.getC_Item_Name());
		logBuilder.buildCommonInfo(CommInfoType.ACTITEM_ERROR, placeHolder);
		
		// The error entry is written before the message is taken from the log, so the message
		// includes it.
		detailLog.createErrorInfoTableLog(logBuilder, null);
		detailRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
		detailRecord.setC_Mes_Detail(detailLog.deatilRecords.values().toString());
		detailRecords.add(detailRecord);
	}

	/**
	 * 汇率处理
	 * 
	 * @throws Exception
	 */
	private void exchageRateProcess() throws Exception {
		
		ValueERProcess valueEr = new ValueERProcess();
		valueEr.setDbConn(getDbConn());
		valueEr.valueErProcess(port, accDate);
		
		// These expressions are read only after valueErProcess has run for this port and date.
		actParams.eRExpressions = actParams.getExchangeRateExpressions();
		actParams.erPlatExpressions = actParams.getExchangeRatePlatExpressions();
	}

	/**
	 * 现金流处理
	 */
	private int cashFlowCodeProcess(Connection conn) throws Exception {
		int result=0;

		UpdateCashFlowCode updateCashFlow = new UpdateCashFlowCode();

		try {
			updateCashFlow.setActParams(this.actParams);
			// Returns the count from updateCashFlowCode. Failures are printed and rethrown as a
			// plain Exception that carries only the message.
			result=updateCashFlow.updateCashFlowCode(port, accDate, conn);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * 生成财务凭证
	 * 
	 * @throws Exception
	 */
	private BEN_RECORD kmNumProcess(List<String>bizTypes, String ruleOutId) throws Exception {
		// This confirm is added to lstPojo in the finally block, so it is recorded on success and
		// on failure alike.
		EConfirm confirm = new EConfirm();
		confirm.setC_PORT_CODE(port);
		confirm.setD_BIZ_DATE(YssFun.formatDate(accDate));
		confirm.setC_BIZ_CLS(ConfirmRes.BizCls.valuation.name());
		confirm.setModifier(ContextFactory.getContext().getUserCode());
		confirm.setModifyDate(YssFun.formatDatetime(new java.util.Date()));
		confirm.setC_BIZ_ITEM("生成财务凭证");
			
		IUpdateValKm iUpdateKm = new UpdateValKm();
		IProcessService iPorcessService = new ProcessService();
		BEN_RECORD detailRecord = new BEN_RECORD();
		detailRecord.setD_Trade(accDate);
		detailRecord.setD_Update(new java.util.Date());
		detailRecord.setC_Port_Code(port);
		
		detailRecord.setC_Item_Code("SCCW_SCPZ");
		detailRecord.setC_Item_Name("生成财务凭证");
		detailRecord.setC_Start_Time(YssFun.formatDate(new java.util.Date(), "HH:mm:ss SSS"));
		
		//根据当前组合 核算日期去获得当前的核算配置
		AdmPortActParams actParams = null;
		// Fresh parameters are loaded when the field is missing or isReload reports that this port
		// and date need it. This local variable shadows the field, but the cash-flow check below
		// still reads this.actParams.
		if (this.actParams == null || this.actParams.actSummaryParams == null || this.actParams.isReload(port, accDate)) {
			actParams = new AdmPortActParams(port, accDate);
			actParams.setDbConn(getDbConn());
			actParams.initActParams();
		} else {
			actParams = this.actParams;
		}

		String kmPlanCode = actParams.getActLevelPlan();
		ActDvaItem dvaItem = new ActDvaItem();
		dvaItem.setDvaItemCode("SCCW_SCPZ");
		dvaItem.setDvaItemName("生成财务凭证");

		AccountDetailLog detailLog = startLog(detailRecord, dvaItem);
		
		try{
			// ruleOutId from checkActKmConfig is passed to UpdateKm. The count it returns is
			// logged as the success count.
			int result = iUpdateKm.UpdateKm(bizTypes, port, accDate,ruleOutId, actParams.getActLevel(), kmPlanCode);
			// 判断是否生成现金流信息，且与现金流的成功数量叠加合并日志
			if(VocabularyConsts.ZHEN.equals(this.actParams.actSummaryParams.get("AO_QT_ZDPZXJLBJ"))){
				result += cashFlowCodeProcess(getDbConn());
			}
			detailLog.createCWPZSuccessTableLog(result);
			
			String sCheckLog = iUpdateKm.CheckAndModifyUnDetailKm(port, accDate, accDate);
			// A non-empty text from CheckAndModifyUnDetailKm becomes a warning on this log, not a
			// failure.
			if (!StringUtil.IsNullOrEmpty(sCheckLog)){
				logWarn(detailLog, CommInfoType.DEFAULT_ERROR, sCheckLog, null);
			}
			String sCheckStr = iPorcessService.VchCheckNew(port, accDate, accDate,accountLog, actParams.getActLevel(), kmPlanCode);
			confirm.setC_EXECUTE("Success");
			detailRecord.setC_Doing_Type(BEN_RECORD.DoingType.Success);
			
			// A "Fault" result from VchCheckNew marks both the confirm and the record as failed,
			// yet the method still returns normally.
			if("Fault".equals(sCheckStr)) {
				confirm.setC_EXECUTE("Fault");
				detailRecord.setC_End_Time(YssFun.formatDate(new java.util.Date(), "HH:mm:ss SSS"));
				detailRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
			}
			detailRecord.setC_End_Time(YssFun.formatDate(new java.util.Date(), "HH:mm:ss SSS"));
			detailRecord.setC_User_Code(ContextFactory.getContext().getUserCode());

		}catch(Exception e){
			confirm.setC_EXECUTE("Fault");
			logError(detailLog, CommInfoType.DEFAULT_ERROR, "生成财务凭证失败！", null, e);
			// run catches this and wraps it again as YssException; by then the valuation data has
			// already been committed.
			throw new Exception( e.getMessage());
		}finally{
			lstPojo.add(confirm);
		}
		return detailRecord;
	}

	private int getMaxVoucherNum() throws Exception {
		int maxNum = 1;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
        Calendar calendar = Calendar.getInstance();  
        calendar.setTime(accDate);
        
        // Calendar.MONTH is zero-based, hence the +1. A month of 3 becomes "03" and is appended to
        // the year, giving a C_YEAR_MONTH value of the form YYYYMM.
        int month = calendar.get(Calendar.MONTH)+1;
        String strMonth = month < 10 ? ('0' + String.valueOf(month)) : String.valueOf(month);
        
        String yearMonth = String.valueOf(calendar.get(Calendar.YEAR)) + strMonth;
		try{
			// The aggregate always returns exactly one row, and nvl turns an empty month into 0,
			// so the initial 1 is always replaced when the query succeeds.
			pst = getDbConn().prepareStatement("SELECT nvl(MAX(N_VCH_NUM),0) AS MAXNUM FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND C_YEAR_MONTH = ? ");
			
			pst.setString(1, port);
			pst.setString(2, yearMonth);
			
			rs = pst.executeQuery();
			while(rs.next()){
				maxNum = rs.getInt("MAXNUM");
			}			
			return maxNum;
		}catch (SQLException e){
			// SQL errors are logged with this text and then rethrown.
			logger.log("获取当前组合当前月份最大凭证号",e);
			throw e;
		}finally{
			DbFun.closeResultSetFinal(rs);

			DbFun.closeStatementFinal(pst);
		}
	}
	//删除未来日期数据
	public void deleteFutureData() throws Exception{
		//# 删除未来日期的资产统计数据
		AssetStatsHandler.deleteFutureStatsData(getDbConn(), port, accDate, new StatsExecuteDetailLog());
		//# 删除未来日期的库存数据
		AdmStockStats.deleteFutureStock(getDbConn(), port, accDate, new StatsExecuteDetailLog());
	}
	
	/**
	 * 记录估值前处理的信息
	 */
	public void logWarMsgBefore(CommInfoType infoId, String msg, List<BEN_RECORD_DETAIL_FUN> operation) {
		// Opens its own 估值前处理 title and also marks the overall record as Warn.
		AccountDetailLog detailLog = (AccountDetailLog)accountLog.createFirstTitle("估值前处理");
		detailLog.setBusiItemName("估值前处理");
		LogInfoBuilder logBuilder = new LogInfoBuilder();
		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
		placeHolder.setPortCode(port);
		placeHolder.setAccDate(YssFun.formatDate(accDate));
		placeHolder.setCommMsg(msg);

		logBuilder.buildCommonInfo(infoId, placeHolder);
		detailLog.createWarnInfoTableLog(logBuilder, operation);
		accountLog.getRecord().setC_Doing_Type(BEN_RECORD.DoingType.Warn);
	}
	
	/**
	 * logWarn日志
	 */
	public void logWarn(AccountDetailLog detailLog, CommInfoType infoId, String msg, List<BEN_RECORD_DETAIL_FUN> operation) {
		// Builds the same message as logWarMsgBefore but writes it to the given item log, leaving
		// the overall record's state alone.
		LogInfoBuilder logBuilder = new LogInfoBuilder();
		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
		placeHolder.setPortCode(port);
		placeHolder.setAccDate(YssFun.formatDate(accDate));
		placeHolder.setCommMsg(msg);

		logBuilder.buildCommonInfo(infoId, placeHolder);
		detailLog.createWarnInfoTableLog(logBuilder, operation);
	}
	
	
	/**
	 * logError日志
	 */
	public void logError(AccountDetailLog detailLog, CommInfoType infoId, String msg, List<BEN_RECORD_DETAIL_FUN> operation, Exception ex) {
		LogInfoBuilder logBuilder = new LogInfoBuilder();
		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
		placeHolder.setPortCode(port);
		placeHolder.setAccDate(YssFun.formatDate(accDate));
		placeHolder.setCommMsg(msg);

		// The exception is passed to buildCommonInfo together with the placeholder, so the error
		// entry includes it.
		logBuilder.buildCommonInfo(infoId, placeHolder, ex);
		detailLog.createErrorInfoTableLog(logBuilder, operation);
	}
}
