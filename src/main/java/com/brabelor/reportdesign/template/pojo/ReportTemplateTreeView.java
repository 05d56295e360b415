/*
 * Template subclass that adds one string tag, empty until set, marking the node's kind in a tree.
 */
package com.brabelor.reportdesign.template.pojo;

/**
 * 报表模板树节点：分组（TAG 为 GROUP）或模板（TAG 为 TEMPLATE）。
 */
public class ReportTemplateTreeView extends ReportTemplate {

	private static final long serialVersionUID = 1L;

	private String tag = "";

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
