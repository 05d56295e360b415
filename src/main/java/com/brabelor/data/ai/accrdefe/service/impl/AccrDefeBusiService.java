/*
 * Reads and writes accrual businesses together with their accounting entries, using one DAO per
 * table, both on the pool from DbPoolFactory. Reads load the businesses first, then all their
 * entries in one query, and hang each group on its business. Writes insert a business before its
 * entries so they get the id they link to. Deletes remove entries before businesses.
 */
package com.brabelor.data.ai.accrdefe.service.impl;

import com.brabelor.data.ai.accrdefe.dao.AccrDefeActDao;
import com.brabelor.data.ai.accrdefe.dao.AccrDefeActSqlBuilder;
import com.brabelor.data.ai.accrdefe.dao.AccrDefeBusiDao;
import com.brabelor.data.ai.accrdefe.dao.AccrDefeBusiSqlbuilder;
import com.brabelor.data.ai.accrdefe.pojo.AccrDefeAct;
import com.brabelor.data.ai.accrdefe.pojo.AccrDefeBusi;
import com.brabelor.data.ai.accrdefe.service.IAccrDefeBusiService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预提待摊业务服务：业务行存于 T_D_AI_ACCR_DEFE，科目分录存于 T_D_AI_ACCR_DEFE_RELA（C_IDEN_RELA 为业务的 C_IDEN）
 */
public class AccrDefeBusiService extends ServiceBus<AccrDefeBusiService> implements IAccrDefeBusiService {

	private AccrDefeBusiDao busiDao = null;
	private AccrDefeActDao actDao = null;

	public AccrDefeBusiService() throws Exception {
		busiDao = new AccrDefeBusiDao(DbPoolFactory.getInstance().getPool(), new AccrDefeBusiSqlbuilder());
		actDao = new AccrDefeActDao(DbPoolFactory.getInstance().getPool(), new AccrDefeActSqlBuilder());
		// The inherited dao field is pointed at the business DAO, not the entry DAO.
		dao = busiDao;
	}

	@Override
	public List<BasePojo> getAccrDefeBusi(HashMap<String, Object> paraMap) throws Exception {
		List<BasePojo> busiList = busiDao.getAccrDefeBusi(paraMap);
		// Returning early avoids querying entries with an empty id list.
		if (busiList.isEmpty()) {
			return busiList;
		}
		// 科目分录按业务id一次查出，再挂到各业务下；没有分录的业务 actList 为null
		StringBuffer ids = new StringBuffer();
		for (BasePojo pojo : busiList) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(pojo.getId());
		}
		HashMap<String, Object> actParaMap = new HashMap<String, Object>();
		// The ids go in as one comma-joined string under ARRAY_C_IDEN_RELA, which the entry
		// builder turns into a single IN (SELECT * FROM TABLE(?)) placeholder. For businesses a1
		// and a2 the value is a1,a2.
		actParaMap.put("ARRAY_C_IDEN_RELA", ids.toString());
		List<BasePojo> actList = actDao.queryByCondition(actParaMap, AccrDefeAct.class);
		HashMap<String, List<AccrDefeAct>> actMap = new HashMap<String, List<AccrDefeAct>>();
		for (BasePojo pojo : actList) {
			AccrDefeAct act = (AccrDefeAct) pojo;
			List<AccrDefeAct> list = actMap.get(act.getC_IDEN_RELA());
			if (list == null) {
				list = new ArrayList<AccrDefeAct>();
				actMap.put(act.getC_IDEN_RELA(), list);
			}
			list.add(act);
		}
		for (BasePojo pojo : busiList) {
			((AccrDefeBusi) pojo).setActList(actMap.get(pojo.getId()));
		}
		return busiList;
	}

	@Override
	public void deleteByRelaId(String relaId) {
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("C_IDEN_RELA", relaId);
		try {
			// Entries are deleted for each business found under relaId before the businesses
			// themselves go, because once the businesses are deleted their ids can no longer be
			// looked up.
			for (BasePojo pojo : busiDao.queryByCondition(paraMap, AccrDefeBusi.class)) {
				actDao.deleteByRela(pojo.getId());
			}
		} catch (Exception ex) {
			throw new DataAccessException("删除科目分录失败：" + ex.getMessage(), ex);
		}
		// Runs only if every entry delete succeeded; a failure above leaves the businesses in
		// place.
		busiDao.deleteByRelaId(relaId);
	}

	/**
	 * 新增业务及其科目分录
	 */
	@Override
	public String insert(List<BasePojo> pojoList) {
		List<String> cidenList = new ArrayList<String>();
		try {
			for (BasePojo pojo : pojoList) {
				// Only ParamPojo instances get the current time, as text in yyyyMMdd HH:mm:ss, as
				// their modify date.
				if (pojo instanceof ParamPojo) {
					((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				}
				// The id returned for the business is written into every entry as C_IDEN_RELA, so
				// the business must be inserted first. Ids are collected in input order for the
				// save message.
				String id = busiDao.insert(pojo);
				cidenList.add(id);
				List<AccrDefeAct> acts = ((AccrDefeBusi) pojo).getActList();
				if (acts != null && !acts.isEmpty()) {
					for (AccrDefeAct act : acts) {
						act.setC_IDEN_RELA(id);
					}
					actDao.insert(acts);
				}
			}
			return ReturnInfoGenerator.getSaveOKStr(menuId, cidenList);
		} catch (Exception ex) {
			throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId));
		}
	}

	/**
	 * 删除业务及其科目分录
	 */
	@Override
	public String deleteById(List<BasePojo> pojoList) {
		try {
			for (BasePojo pojo : pojoList) {
				// Entries linked to the business id are deleted before the business row itself.
				actDao.deleteByRela(pojo.getId());
				busiDao.deleteByBusiID(pojo.getId());
			}
			return ReturnInfoGenerator.getDeleteOKStr(menuId);
		} catch (Exception ex) {
			throw new ErrorMessageException(ex, ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeDelErr, menuId));
		}
	}
}
