package com.brabelor.mvc.pojo.sysinit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The list head of one menu: its columns in display order.
 */
public class ListHeadDtl implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 列头 */
	private List<HeadKey> headKeyList = new ArrayList<HeadKey>();

	/**
	 * Returns the list itself, so changes made through it change this head.
	 */
	public List<HeadKey> getHeadKeyList() {
		return headKeyList;
	}

	public void setHeadKeyList(List<HeadKey> headKeyList) {
		this.headKeyList = headKeyList;
	}
}
