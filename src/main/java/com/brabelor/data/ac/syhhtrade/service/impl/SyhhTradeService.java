/*
 * Runs query, insert, update and delete for SyhhTrade records and keeps each record's SyhhFormula
 * rows in step with it. Those rows are linked through C_IDEN_RELA and split into BF and DF
 * directions. Every write goes through the trade dao first and then through the formula dao, which
 * is built on a separate pool. Updates replace formulas by deleting and reinserting them. For
 * SYHH_SQ trades, update and delete also carry the change to the records returned by
 * getDqPojosByRelaId, and write failures are rethrown as ErrorMessageException with a
 * menu-specific message.
 */
package com.brabelor.data.ac.syhhtrade.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.syhhformula.dao.SyhhFormulaDao;
import com.brabelor.data.ac.syhhformula.dao.SyhhFormulaSqlBuilder;
import com.brabelor.data.ac.syhhformula.pojo.SyhhFormula;
import com.brabelor.data.ac.syhhtrade.dao.SyhhTradeDao;
import com.brabelor.data.ac.syhhtrade.dao.SyhhTradeSqlBuilder;
import com.brabelor.data.ac.syhhtrade.pojo.SyhhTrade;
import com.brabelor.data.ac.syhhtrade.service.ISyhhTradeService;
import com.brabelor.datacheck.annotation.CommonDataCheck;
import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Title:类名 :SyhhTradeService</p>
 * <p>Description:说明:掉期交易行为逻辑类</p>
 */
public class SyhhTradeService extends ServiceBus<SyhhTradeService> implements ISyhhTradeService {

	/**
	 * Trade dao; it is also assigned to the inherited dao field, which later code casts back to
	 * SyhhTradeDao.
	 */
	private SyhhTradeDao serviceDao = null;
	/**
	 * Formula dao for the SyhhFormula rows attached to trades through C_IDEN_RELA.
	 */
	private SyhhFormulaDao syhhFormulaDao = null;

	public SyhhTradeService() throws Exception {
		super();
		// The trade dao uses DbPoolFactory's pool, while the formula dao below takes the pool that
		// YssDbPoolFactory returns for UcoActivator.
		serviceDao = new SyhhTradeDao(DbPoolFactory.getInstance().getPool(),
				new SyhhTradeSqlBuilder());
		// The casts to SyhhTradeDao in updateById and deleteById depend on this field holding that
		// trade dao.
		this.dao = this.serviceDao;
		if(syhhFormulaDao == null){
			syhhFormulaDao = new SyhhFormulaDao(	// 实例化公式dao
					YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),	
					new SyhhFormulaSqlBuilder());	
		}
	}

	/**
	 * Runs the base query, then loads the formulas for every returned trade in one extra query and
	 * attaches each trade's BF and DF formula. It returns null only when the base query does, and
	 * on error it returns the result marked Fault instead of throwing.
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap,PageInation page) {
		QueryRes queryRes = new QueryRes();
		try {
			queryRes = super.queryByCondition(paraMap, page);
			if (queryRes == null) {
				return null;
			}
			List<BasePojo> dataList = queryRes.getDataList();
			if (dataList != null && !dataList.isEmpty()) {
				HashMap<String,Object> relaParaMap=new HashMap<String,Object>();
				// Maps each trade id to a two-slot map; prefilling both slots with null lets a
				// trade with no formula still find its map and get null details.
				HashMap<String,HashMap<String,SyhhFormula>> idWithRela = new HashMap<String,HashMap<String,SyhhFormula>>();
				HashMap<String,SyhhFormula> syhhFormulaMap = null;
				for (BasePojo basePojo : dataList) {
					SyhhTrade syhhTrade=(SyhhTrade) basePojo;
					syhhFormulaMap = new HashMap<String,SyhhFormula>();
					syhhFormulaMap.put("bfFormula",null);
					syhhFormulaMap.put("dfFormula",null);
					idWithRela.put(syhhTrade.getId(),syhhFormulaMap);
				}
				// Builds the ARRAY_C_IDEN_RELA filter from the map keys, so an id repeated in the
				// page is queried only once.
				relaParaMap.put("ARRAY_C_IDEN_RELA",SqlWrapper.sqlFields(new ArrayList<String>(idWithRela.keySet())).trim());
				List<BasePojo> syhhFormulaRelaList=syhhFormulaDao.queryByCondition(relaParaMap, SyhhFormula.class);
				if(syhhFormulaRelaList != null && !syhhFormulaRelaList.isEmpty()){
					for (BasePojo syhhFormulaRela : syhhFormulaRelaList) {
						SyhhFormula syhhFormula = (SyhhFormula) syhhFormulaRela;
						// Formulas whose relation id is not in this page are ignored.
						if(idWithRela.get(syhhFormula.getC_IDEN_RELA()) != null){
							HashMap<String,SyhhFormula> detail=idWithRela.get(syhhFormula.getC_IDEN_RELA());
							// Directions other than BF or DF are dropped; if two formulas share an
							// id and direction, the later one in the list wins, e.g. two BF rows
							// for id A leave the second in bfFormula.
							if("BF".equals(syhhFormula.getC_FX())){
								detail.put("bfFormula", syhhFormula);
							}
							if("DF".equals(syhhFormula.getC_FX())){
								detail.put("dfFormula", syhhFormula);
							}
						}
					}
				}
				for (BasePojo basePojo : dataList) {
					SyhhTrade syhhTrade=(SyhhTrade) basePojo;
					syhhTrade.setFormulaBfDetail(idWithRela.get(syhhTrade.getId()).get("bfFormula"));
					syhhTrade.setFormulaDfDetail(idWithRela.get(syhhTrade.getId()).get("dfFormula"));
				}
				// Success and the menu id are set only when the page had rows; an empty page
				// returns the base result unchanged.
				queryRes.setOperRes("Success");
				queryRes.setMenuId(this.menuId);
			}
		} catch (Exception ex) {
			logger.log("重写基类查询方法查询时出错!", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}

	/**
	 * Inserts each trade, then points its BF and DF formulas at the id that the trade insert
	 * returned. Any failure stops the loop and is rethrown as ErrorMessageException.
	 */
	@Override
	public String insert(List<BasePojo> pojoList) {
		String retInfo = "";
		BasePojo currPojo = null;
		try {
			for (BasePojo pojo : pojoList) {
				// Remembered so the uniqueness message can be built for the pojo that failed.
				currPojo = pojo;
				if (pojo instanceof ParamPojo) {
					((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));//插入时把修改时间改为当前时间
				}
				// The formulas need this generated id, so the trade must be inserted before them.
				String id=this.dao.insertReturnId(pojo);
				// Every pojo must be a SyhhTrade; any other type fails here with a
				// ClassCastException after its row is already inserted.
				SyhhFormula formulaBfDetail=((SyhhTrade)pojo).getFormulaBfDetail();
				if(formulaBfDetail != null){
					formulaBfDetail.setC_IDEN_RELA(id);
					syhhFormulaDao.insert(formulaBfDetail);
				}
				SyhhFormula formulaDfDetail=((SyhhTrade)pojo).getFormulaDfDetail();
				if(formulaDfDetail != null){
					formulaDfDetail.setC_IDEN_RELA(id);
					syhhFormulaDao.insert(formulaDfDetail);
				}
			}
			retInfo = ReturnInfoGenerator.getSaveOKStr(this.menuId);
		} catch (Exception ex) {
			String errorMess = "";
			// ORA-00001 is Oracle's unique-constraint violation; it gets a uniqueness message
			// built from the dao and currPojo, while any other error gets the generic save
			// message.
			if (ex.getMessage().contains("ORA-00001")) {
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), this.dao, currPojo);
			} else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, this.menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}
		return retInfo;
	}

	/**
	 * Updates each trade, then replaces its formulas by deleting every row linked to its id and
	 * inserting the current BF and DF details, so a trade sent with null details ends up with no
	 * formulas.
	 */
	@Override
	public String updateById(List<BasePojo> pojoList) {
		String retInfo = "";
		List<BasePojo> dqPojoList = new ArrayList<BasePojo>();
				
		try {
			for (BasePojo pojo : pojoList) {
				if (pojo instanceof ParamPojo) {
					((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				}
				this.dao.updateById(pojo);
				// Deleting before reinserting keeps a trade from collecting duplicate formulas
				// across repeated updates.
				syhhFormulaDao.deleteByRelaId(pojo.getId());
				SyhhFormula formulaBfDetail = ((SyhhTrade) pojo).getFormulaBfDetail();
				if (formulaBfDetail != null) {
					formulaBfDetail.setC_IDEN_RELA(pojo.getId());
					syhhFormulaDao.insert(formulaBfDetail);
				}
				SyhhFormula formulaDfDetail = ((SyhhTrade) pojo).getFormulaDfDetail();
				if (formulaDfDetail != null) {
					formulaDfDetail.setC_IDEN_RELA(pojo.getId());
					syhhFormulaDao.insert(formulaDfDetail);	
				}
				
				// 取这条记录id对应的变动信息
				if (TradeMarksConsts.SYHH_SQ.equals(((SyhhTrade) pojo).getC_DT_CODE())) {
					((SyhhTradeDao) this.dao).updateDqPojoByRealId(pojo.getId());
					// After updateDqPojoByRealId, the linked records get copies of the same
					// formulas: the one BF and DF objects are re-pointed and reinserted for each
					// record, e.g. a trade with two linked records inserts each formula three
					// times in all.
					dqPojoList = ((SyhhTradeDao) this.dao).getDqPojosByRelaId(pojo.getId(),
							SyhhTrade.class);
					if (dqPojoList != null && dqPojoList.size() > 0) {
						for (BasePojo dpPojo : dqPojoList) {
							syhhFormulaDao.deleteByRelaId(dpPojo.getId());
							if (formulaBfDetail != null) {
								formulaBfDetail.setC_IDEN_RELA(dpPojo.getId());
								syhhFormulaDao.insert(formulaBfDetail);
							}
							if (formulaDfDetail != null) {
								formulaDfDetail.setC_IDEN_RELA(dpPojo.getId());
								syhhFormulaDao.insert(formulaDfDetail);
							}
						}
					}
				}
			}
			retInfo = ReturnInfoGenerator.getUpdateOKStr(this.menuId);
		} catch (Exception ex) {
			// Every update failure is reported with the check-error code, not a save code.
			throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(
					MvcConstant._CodeCheckErr, this.menuId));
		}
		return retInfo;
	}

	/**
	 * Deletes each trade and its formulas. For SYHH_SQ trades it first reads the linked records,
	 * then removes them and their formulas, and finally logs the trades together with those
	 * records through saveDelRecord.
	 */
	@Override
	@CommonDataCheck(checkFuncGroup = CheckFuncGroup.Delete)
	public String deleteById(List<BasePojo> pojoList) {
		String retInfo = "";
		String ids = "";
		// This list holds the linked records of the current SYHH_SQ pojo; every pojo's linked
		// records are gathered in allDqPojoList for the delete log.
		List<BasePojo> dqPojoList = new ArrayList<BasePojo>();
		List<BasePojo> allDqPojoList = new ArrayList<BasePojo>();
		List<BasePojo> savePojoList=new ArrayList<BasePojo>();
		try {
			for (BasePojo pojo : pojoList) {
				this.dao.deleteById(pojo);
				// 根据这条记录id先把关联的公式都删除。
				syhhFormulaDao.deleteByRelaId(pojo.getId());
				if (TradeMarksConsts.SYHH_SQ.equals(((SyhhTrade) pojo).getC_DT_CODE())) {
					// 取这条记录id对应的变动信息(为了写删除的日志)
					dqPojoList = ((SyhhTradeDao) this.dao).getDqPojosByRelaId(pojo.getId(),SyhhTrade.class);
					// 物理删除
					((SyhhTradeDao) this.dao).deleteByRelaId(pojo.getId());
					if (dqPojoList != null && dqPojoList.size() > 0) {
						allDqPojoList.addAll(dqPojoList);
						for (BasePojo dpPojo : dqPojoList) {
							// Builds a comma-terminated id list for deleteByRelaIds, e.g. records
							// r1 and r2 give "r1,r2,".
							ids += (dpPojo.getId() + ",");
						}
						
						if (!StringUtil.IsNullOrEmpty(ids)) {
							syhhFormulaDao.deleteByRelaIds(ids);
						}
					}
				}
			}
			// The deleted trades come first in the delete log, followed by the linked records.
			savePojoList.addAll(pojoList);
			savePojoList.addAll(allDqPojoList);
			retInfo = this.saveDelRecord(savePojoList);
			retInfo = this.getDelInfo(retInfo);
		} catch (Exception ex) {
			throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(
					MvcConstant._CodeDelErr, this.menuId));
		}
		return retInfo;
	}

}
