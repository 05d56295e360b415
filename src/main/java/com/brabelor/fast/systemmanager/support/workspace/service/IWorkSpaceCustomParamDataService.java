package com.brabelor.fast.systemmanager.support.workspace.service;

public interface IWorkSpaceCustomParamDataService {
}
