/*
 * Maps audited securities to converted codes and stores them as SecTransfer rows. The conversions
 * keep records with audit state 1 and build a code map in transSeatCodeToPlcode. They drop the
 * codes returned by the DAO's Fzd seat query, delete existing transfer rows for all audited codes
 * and insert new rows in batches. transGGTSecToPlCode runs HKCG and HKCS GP records from the
 * SECBASE cache through the same steps using the GGT DAO queries. Paged queries get issuer names
 * added, and the rule check falls back to "1" on error.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.mp.secTransfer.dao.SecTransferDao;
import com.brabelor.data.mp.secTransfer.dao.SectransferSqlBuilder;
import com.brabelor.data.mp.secTransfer.pojo.SecTransfer;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.cache.assist.DefaultCacheRefresh;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBaseGpSqlBuilder;
import com.brabelor.para.sv.secbase.service.ISecBaseGpService;

import dataservice.comm.pojo.SecBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DefaultCacheRefresh(group = CacheGroup.SECBASE)
public class SecBaseGpService extends ServiceBus<SecBaseService> implements
		ISecBaseGpService {
	private SecBaseDao serviceDao = null;
	/**
	 * Handles SecTransfer rows: deletes by a code array, batch inserts and the rule status lookup.
	 */
	private SecTransferDao transDao = null;

	/**
	 * 构造函数
	 * 
	 * @throws Exception
	 */
	public SecBaseGpService() throws Exception {
		serviceDao = new SecBaseDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new SecBaseGpSqlBuilder());
		transDao = new SecTransferDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SectransferSqlBuilder());
		dao = serviceDao;
	}
	
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap,
			PageInation page) {
		QueryRes queryByCondition = super.queryByCondition(paraMap, page);
		// A null page result is returned as is, skipping the issuer name step.
		if (queryByCondition == null) {
			return queryByCondition;
		}
		// The same QueryRes is returned afterwards, so whatever the DAO does to these rows reaches
		// the caller.
		serviceDao.getIssuersNameByDates(queryByCondition.getDataList());
		return queryByCondition;
	}

	@Override
	public String getIssuersName(String issuersCode) throws Exception {
		return serviceDao.getIssuersNameByIssuersCode(issuersCode);
	}

	@Override
	public String transSecToPlCode(List<SecBase> secBaseList, String zhgz) {
		HashMap<String, String> algoResultMap = null;	
		// Sized to the whole input but filled, in input order, only with codes of records whose
		// audit state is 1.
		String[] sec = new String[secBaseList.size()];
		List<SecTransfer> SecTrans = new ArrayList<SecTransfer>();
		List<SecTransfer> fzdSecList = new ArrayList<SecTransfer>();
		int i = 0;
		List<SecBase> secList1 = new ArrayList<SecBase>();
		try {
			for (SecBase secB : secBaseList) {
				if(secB.getAuditState()==1){
					sec[i++] = secB.getC_SEC_CODE();
					secList1.add(secB);
				}
			}
			// Keys are original security codes and values are converted codes. The map stays empty
			// unless zhgz is TRAN_SBLSH.
			algoResultMap = transSeatCodeToPlcode(secList1, zhgz, sec);
			fzdSecList = serviceDao.getFzdTdSeat(sec); // 非专断条线代码列表
			for (SecTransfer secTransfer : fzdSecList) {
				algoResultMap.remove(secTransfer.getC_SEC_CODE());
			}
			// Every audited code is passed for deletion, including those just removed from the
			// map, so those codes end with no transfer rows.
			transDao.deleteBySeatCodes(sec); // 先删除所有成交申报代码
			Date date = new Date();
			for (Map.Entry<String, String> entry : algoResultMap.entrySet()) {
				serviceDao.setSecTran(entry.getKey(), zhgz, entry.getValue(),
						date, SecTrans);
				if (SecTrans.size() > 1000) { // 超过1000个品种了， 就插入一次并清空list ， 防止list过大
					transDao.insert(SecTrans);
					SecTrans.clear();
				}
			}
			// Together with the in-loop flush, this gives batches such as 1001, 1001 and 498 for
			// 2500 entries, if each setSecTran call appends one row.
			if (SecTrans.size() > 0) { // 如果最后还剩 少于1000个品种， 就在这里插入最后一次
				transDao.insert(SecTrans);
				SecTrans.clear();
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			// Any failure is logged and rethrown unchecked, so the OK string is returned only
			// after every step completes.
			throw new RuntimeException(e.getMessage(), e);
		}
		return ReturnInfoGenerator.getUpdateOKStr();
	}

	@Override
	public int transGGTSecToPlCode(String trcode) throws Exception {
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);

		// The HKCS records are appended with addAll to the list returned for HKCG.
		List<SecBase> pojoList = secCache.getDataListSB("HKCG", "GP");
		pojoList.addAll(secCache.getDataListSB("HKCS", "GP"));
		
		return transGGTSecToPlCodeHandl(pojoList, trcode);
	}
	
	/**
	 * Follows the same steps as transSecToPlCode but uses the GGT Fzd query and GGT delete, lets
	 * exceptions propagate unwrapped and returns an int.
	 */
	private int transGGTSecToPlCodeHandl(List<SecBase> secBaseList, String zhgz) throws Exception {
		HashMap<String, String> algoResultMap = null;	
		String[] sec = new String[secBaseList.size()];
		List<SecTransfer> secTrans = new ArrayList<SecTransfer>();
		List<SecTransfer> fzdSecList = new ArrayList<SecTransfer>();
		int i = 0;
		List<SecBase> secList1 = new ArrayList<SecBase>();
		for (SecBase secB : secBaseList) {
			if (secB.getAuditState() == 1) {
				sec[i++] = secB.getC_SEC_CODE();
				secList1.add(secB);
			}
		}
		algoResultMap = transSeatCodeToPlcode(secList1, zhgz, sec);
		fzdSecList = serviceDao.getGGTFzdTdSeat(sec); // 非专断条线代码列表
		for (SecTransfer secTransfer : fzdSecList) {
			algoResultMap.remove(secTransfer.getC_SEC_CODE());
		}
		transDao.deleteByGGTSeatCodes(sec); // 先删除所有成交申报代码
		Date date = new Date();
		for (Map.Entry<String, String> entry : algoResultMap.entrySet()) {
			serviceDao.setSecTran(entry.getKey(), zhgz, entry.getValue(), date, secTrans);
			if (secTrans.size() > 1000) { // 超过1000个品种了， 就插入一次并清空list ， 防止list过大
				transDao.insert(secTrans);
				secTrans.clear();
			}
		}
		 // Read before the final flush, result counts only the last partial batch, and rows
		 // inserted inside the loop are not included. For example, if 300 entries remain here, 300
		 // is returned.
		 int result = secTrans.size();
		if (secTrans.size() > 0) { // 如果最后还剩 少于1000个品种， 就在这里插入最后一次
			transDao.insert(secTrans);
			secTrans.clear();
		}
		return result;
	}

	public HashMap<String, String> transSeatCodeToPlcode(List<SecBase> secList, String zhgz,
			String[] seatCodes) throws Exception{
		HashMap<String, String> algoResultMap = new HashMap<String, String>();
		try {
			// Any other rule code returns the empty map.
			if ("TRAN_SBLSH".equals(zhgz)) {
				// 港股通代码左补零至8位，再加市场前缀（HKCG为H，HKCS为S）
				for (SecBase secBase : secList) {
					String str1 = secBase.getC_SEC_CODE();
					String str = str1;
					if (!"".equals(str.trim())) {
						// Each pass either prepends one zero while the string is shorter than 8,
						// or at length 8 adds the market letter and reaches 9, which ends the
						// loop. For example, HKCG code 700 becomes 00000700 and then H00000700.
						// Blank codes, codes of 9 or more characters and codes from other markets
						// get no entry.
						while (str.length() < 9
								&& ("HKCS".equals(secBase.getC_MKT_CODE()) || "HKCG"
										.equals(secBase.getC_MKT_CODE()))) {
							StringBuffer sb = new StringBuffer();
							if (str.length() < 8) {
								sb.append("0").append(str);
								str = sb.toString();
								continue;
							}
							if ("HKCG".equals(secBase.getC_MKT_CODE())) {
								str = "H".concat(str);
							} else if ("HKCS".equals(secBase.getC_MKT_CODE())) {
								str = "S".concat(str);
							}
							algoResultMap.put(str1, str);
						}
					}
				}
				return algoResultMap;
			} 			
		}catch (Exception e) {
			logger.log(e.getMessage(), e);
		}

		return algoResultMap;
	}

	@Override
	public String ruleIsOpen(String Code, String TrCode) {
		// "1" is the result whenever the DAO call throws.
		String isTrue = "1";
		try {
			isTrue = transDao.ruleIsOpen(Code, TrCode);
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}
		return isTrue;
	}
}
