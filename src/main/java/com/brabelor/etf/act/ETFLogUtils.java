/*
 * Writes a code-error entry into an accounting detail log, using a remark as the message text.
 */
package com.brabelor.etf.act;

import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;

import java.util.ArrayList;
import java.util.List;

public class ETFLogUtils {

	/**
	 * 添加补偿信息
	 * @param remark 备注
	 * @param detailLog
	 */
	public static void addCodeErrorLog(String remark, AccountDetailLog detailLog) {
		// The remark goes into a placeholder that the builder turns into common info of type
		// CODEERROR.
		LogInfoBuilder logBuilder = new LogInfoBuilder();
		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
		placeHolder.setAnything(remark);
		logBuilder.buildCommonInfo(CommInfoType.CODEERROR, placeHolder);
		// An empty operation list is passed, so the error entry carries no per-record detail
		// functions.
		List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
		detailLog.createErrorInfoTableLog(logBuilder, operation);
	}
}
