/*
 * Base for pre-processing steps that a handler creates by reflection from a portfolio code and an
 * accounting date, then runs by calling deleteHistory and after it beforeBusinessOper. Subclasses
 * share the port, date, delete condition, parameters and detail log held on the instance. The
 * logging helpers stamp each message with that port and formatted date, then write it to the error
 * or warning table of the shared detail log.
 */
package com.brabelor.dayf.act.before;

import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.SysFun;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.dataservice.IFunDataService;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public abstract class AbBeforeBusinessOper extends BaseAct {
	
	/**
	 * The handler sets this filter from the business code before deleteHistory runs; it stays
	 * empty for codes the handler does not special-case.
	 */
	protected String delCondition = "";
	
	/**
	 * Looks up the function by its code so the cache-error text can carry its name; when no
	 * function is found, the placeholder is built without a name.
	 */
	public void logCacheErro(String funCode){
		IFunDataService funSer = (IFunDataService) YssServiceFactory.getInstance().createService(IFunDataService.class);
		SysFun fun = (SysFun) funSer.getDataByCode(funCode);
		LogInfoBuilder builder = new  LogInfoBuilder();
		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
		placeHolder.setPortCode(port);
		placeHolder.setAccDate(YssFun.formatDate(accDate));
		if(fun != null){
			placeHolder.setFunName(fun.getC_FUN_NAME());
		}
		builder.buildCommonInfo(CommInfoType.CACHE_ERROR, placeHolder);		
		detailLog.createErrorInfoTableLog(builder, null);
	}
	public void logErroMsg(CommInfoType type,String msg, List<BEN_RECORD_DETAIL_FUN> funs){
		LogInfoBuilder builder = new LogInfoBuilder();
		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
		placeHolder.setPortCode(port);
		placeHolder.setAccDate(YssFun.formatDate(accDate));
		placeHolder.setCommMsg(msg);
		builder.buildCommonInfo(type, placeHolder);
		detailLog.createErrorInfoTableLog(builder, funs);
	}
	public void logWarMsg(CommInfoType type,String msg, List<BEN_RECORD_DETAIL_FUN> funs){
		LogInfoBuilder builder = new LogInfoBuilder();
		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
		placeHolder.setPortCode(port);
		placeHolder.setAccDate(YssFun.formatDate(accDate));
		placeHolder.setCommMsg(msg);
		builder.buildCommonInfo(type, placeHolder);
		detailLog.createWarnInfoTableLog(builder, funs);
	}
	
	
	/**
	 * Unlike logErroMsg, this fills the caller's own placeholder in place and also marks the
	 * detail log's given record as failed.
	 */
	public void logErro(CommInfoType infoType,InfoPlaceHolder placeHolder,List<BEN_RECORD_DETAIL_FUN> funs){
		LogInfoBuilder builder = new LogInfoBuilder();
		placeHolder.setPortCode(port);
		placeHolder.setAccDate(YssFun.formatDate(accDate));
		builder.buildCommonInfo(infoType, placeHolder);
		detailLog.createErrorInfoTableLog(builder, funs);
		detailLog.getGiven_record().setC_Doing_Type(BEN_RECORD.DoingType.Fail);
	}
	
	/**
	 * The handler looks up exactly this public (String, Date) signature by reflection, so every
	 * subclass must expose it.
	 */
	public AbBeforeBusinessOper(String port, Date accDate) {
		this.port = port;
		this.accDate = accDate;
	}

	/**
	 * Field initializers run before the constructor body, so these defaults never overwrite the
	 * values passed to the constructor.
	 */
	public String port = "";

	public Date accDate = null;

	/**
	 * Every logging helper dereferences this, so setDetailLog must be called before any of them.
	 */
	public AccountDetailLog detailLog = null;

	@Override
	public void setDetailLog(AccountDetailLog detailLog){
		this.detailLog = detailLog;
	}

	public AdmPortActParams actParams = null;

	public String getDelCondition(){
		return this.delCondition;
	}
	
	public void setDelCondition(String delCondition){
		this.delCondition = delCondition;
	}
	
	public abstract void deleteHistory(String port, Date accDate,String relaIdf) throws SQLException;

	public abstract void beforeBusinessOper(String port, Date accDate ,String operMethodCode) throws Exception;


}
