package com.brabelor.platform.support.workspace.panel;

public interface IRemindPanelListener {
}
