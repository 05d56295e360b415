/*
 * Holds one run's context values, set by init. In after, it copies them into each record whose
 * matching field is blank, then sends all records to BizRunLogService.
 */
package com.brabelor.busoper.service.impl;

import java.util.ArrayList;
import java.util.List;

import com.brabelor.busoper.status.runlog.BizRunLogService;
import com.brabelor.framework.api.common.co.BEN_RECORD;

/**
 * 业务控制：init给出一次业务的组合、用户、功能等，after把该业务的日志补齐这些信息后写入运行日志。
 */
public class BizControlFactor {

	/**
	 * Fields start empty, so calling after without init fills blanks with empty strings.
	 */
	private String portCode = "";
	private String userCode = "";
	private String funCode = "";
	private String funRelaId = "";
	private String dispatchId = "";
	private String idfCode = "";

	public void init(String portCode, String userCode, String funCode, String funRelaId, String dispatchId,
			String idfCode) {
		this.portCode = portCode;
		this.userCode = userCode;
		this.funCode = funCode;
		this.funRelaId = funRelaId;
		this.dispatchId = dispatchId;
		this.idfCode = idfCode;
	}

	/** 日志中未填的组合、用户、功能、关联ID、调度ID、标识取init给出的值 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void after(List<BEN_RECORD> records) {
		// A raw list is used because insert takes List<BasePojo>; the records are changed in
		// place, not copied.
		List list = new ArrayList();
		for (BEN_RECORD record : records) {
			// Blank means null or whitespace only, so "  " is replaced but " P001 " is kept as it
			// is.
			if (isBlank(record.getC_Port_Code())) {
				record.setC_Port_Code(portCode);
			}
			if (isBlank(record.getC_User_Code())) {
				record.setC_User_Code(userCode);
			}
			if (isBlank(record.getC_Fun_Code())) {
				record.setC_Fun_Code(funCode);
			}
			if (isBlank(record.getC_FunRela_Id())) {
				record.setC_FunRela_Id(funRelaId);
			}
			if (isBlank(record.getC_Dispatch_ID())) {
				record.setC_Dispatch_ID(dispatchId);
			}
			if (isBlank(record.getC_Idf_Code())) {
				record.setC_Idf_Code(idfCode);
			}
			list.add(record);
		}
		new BizRunLogService().insert(list);
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
