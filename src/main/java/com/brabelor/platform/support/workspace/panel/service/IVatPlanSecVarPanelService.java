package com.brabelor.platform.support.workspace.panel.service;

public interface IVatPlanSecVarPanelService {
}
