/*
 * Serializable tree node that records its parent by parentId and holds its children directly in a
 * list. Fields default to empty strings, level 0, leaf false and an empty ArrayList. getChildren
 * returns that same list, so callers can add children in place, while setChildren replaces it.
 * leaf is a Boolean, so it can also be set to null.
 */
package com.brabelor.report.integrate.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 报表集成的组合树节点：资产类型节点与其下的组合叶子。
 */
public class BEN_R_TREE_NODE implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String text = "";
	private String parentId = "";
	private int level = 0;
	private Boolean leaf = false;
	private List<BEN_R_TREE_NODE> children = new ArrayList<BEN_R_TREE_NODE>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Boolean getLeaf() {
		return leaf;
	}

	public void setLeaf(Boolean leaf) {
		this.leaf = leaf;
	}

	public List<BEN_R_TREE_NODE> getChildren() {
		return children;
	}

	public void setChildren(List<BEN_R_TREE_NODE> children) {
		this.children = children;
	}
}
