package com.brabelor.framework.api.servlet.pojo;

import java.io.Serializable;

/**
 * How a menu's list is shown: whether the related columns are shown, and whether the menu belongs
 * to the product life-cycle (PLM) view.
 */
public class ShowState implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean show = false;
	private boolean isPlm = false;

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	/**
	 * Named getIsPlm rather than isPlm, so bean tools see the property as "isPlm", the same name
	 * setIsPlm uses.
	 */
	public boolean getIsPlm() {
		return isPlm;
	}

	public void setIsPlm(boolean isPlm) {
		this.isPlm = isPlm;
	}
}
