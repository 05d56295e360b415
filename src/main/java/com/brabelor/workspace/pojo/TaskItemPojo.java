/*
 * Holds four strings for a task item: an item code, an item name, a node code and c_node_code_p.
 * Each field starts null and is copied in and out through plain accessors. The static getter
 * returns the fixed serialization constant.
 */
package com.brabelor.workspace.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class TaskItemPojo extends BasePojo {
	private static final long serialVersionUID = 3833973977394896706L;

	private String c_item_code;
	private String c_item_name;
	private String c_node_code;
	private String c_node_code_p;
	
	public String getC_item_code() {
		return c_item_code;
	}
	public void setC_item_code(String c_item_code) {
		this.c_item_code = c_item_code;
	}
	public String getC_item_name() {
		return c_item_name;
	}
	public void setC_item_name(String c_item_name) {
		this.c_item_name = c_item_name;
	}
	public String getC_node_code() {
		return c_node_code;
	}
	public void setC_node_code(String c_node_code) {
		this.c_node_code = c_node_code;
	}
	public String getC_node_code_p() {
		return c_node_code_p;
	}
	public void setC_node_code_p(String c_node_code_p) {
		this.c_node_code_p = c_node_code_p;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
    
    
}
