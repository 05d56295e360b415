package com.brabelor.fast.systemmanager.support.workspace.pojo;

public class WorkSpaceConfigBasePojo {
}
