package com.brabelor.platform.support.workspace.panel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.brabelor.framework.api.exception.YssException;
import com.brabelor.platform.support.comm.pojo.Remind;
import com.brabelor.platform.support.comm.pojo.RemindPolicy;

/**
 * A source of reminds for the remind panel: its remind types and the reminds its policies raise.
 */
public interface IRemindPanelListener {

	/** 提醒类型代码 -> 名称 */
	HashMap<String, String> getRemindType() throws YssException;

	/** 某类提醒的 提醒代码 -> 名称 */
	HashMap<String, String> getRemindByType(String type) throws YssException;

	/** 按提醒策略取提醒，portMap为 组合代码 -> 组合名称 */
	List<Remind> getReminds(List<RemindPolicy> repolicies, Map<String, String> portMap, String type) throws YssException;
}
