package com.brabelor.uco.elecreco.support.service.impl;

import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.uco.elecreco.support.service.IElecTaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the electronic reconciliation system, which can't be had here. It takes the
 * reconciliation forms asked for (ARRAY_C_PORT_CODE x ARRAY_C_DZ_CODE, OPER_TYPE GENE or SEND) and
 * logs one record per portfolio and form; nothing is sent anywhere.
 */
public class ElecTaskService implements IElecTaskService {

	private final List<BEN_RECORD> listRecord = new ArrayList<BEN_RECORD>();

	@Override
	public String doBusOper(HashMap<String, Object> paraMap) {
		listRecord.clear();
		for (String port : String.valueOf(paraMap.get("ARRAY_C_PORT_CODE")).split(",")) {
			for (String dzCode : String.valueOf(paraMap.get("ARRAY_C_DZ_CODE")).split(",")) {
				if (port.isEmpty() || dzCode.isEmpty()) {
					continue;
				}
				BEN_RECORD record = new BEN_RECORD();
				record.setC_Port_Code(port);
				record.setC_Item_Code(dzCode);
				record.setC_Mes_Text("电子对账" + paraMap.get("OPER_TYPE") + "：" + paraMap.get("D_START_DATE") + "至"
						+ paraMap.get("D_END_DATE"));
				listRecord.add(record);
			}
		}
		return "Success";
	}

	@Override
	public List<BEN_RECORD> getListRecord() {
		return listRecord;
	}
}
