/*
 * Declares setting the current user and saving and sending VAT plan security-variety panel data
 * for a timestamp.
 */
package com.brabelor.platform.support.workspace.panel.service;

/**
 * 增值税方案证券品种面板服务。
 */
public interface IVatPlanSecVarPanelService {

	void setCurrUser(String userCode);

	/** 保存并推送面板数据 */
	void saveAndSendVatPlanSecVarPanelData(String timestamp);
}
