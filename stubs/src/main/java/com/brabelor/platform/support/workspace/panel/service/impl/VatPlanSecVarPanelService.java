package com.brabelor.platform.support.workspace.panel.service.impl;

import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.platform.support.workspace.panel.service.IVatPlanSecVarPanelService;

/**
 * Stand-in for the client workspace's panel push, which can't be had here: a push is logged for the
 * current user.
 */
public class VatPlanSecVarPanelService implements IVatPlanSecVarPanelService {

	private static final Logger logger = LogManager.getLogger(VatPlanSecVarPanelService.class);

	private String currUser = "";

	@Override
	public void setCurrUser(String userCode) {
		this.currUser = userCode;
	}

	@Override
	public void saveAndSendVatPlanSecVarPanelData(String timestamp) {
		logger.info("增值税方案证券品种面板推送：用户" + currUser + "，时间戳" + timestamp);
	}
}
