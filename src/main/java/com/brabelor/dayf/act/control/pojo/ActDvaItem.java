/*
 * Serializable bean holding an item code, name and a third code, dvaItemCodeP, each starting as an
 * empty string rather than null so getters return non-null until a setter passes null.
 */
package com.brabelor.dayf.act.control.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class ActDvaItem extends BasePojo {
	private static final long serialVersionUID = -5867786634148999635L;
	private String dvaItemCode = "";
	private String dvaItemName = "";
	private String dvaItemCodeP = "";
	public String getDvaItemCode() {
		return dvaItemCode;
	}
	public void setDvaItemCode(String dvaItemCode) {
		this.dvaItemCode = dvaItemCode;
	}
	public String getDvaItemName() {
		return dvaItemName;
	}
	public void setDvaItemName(String dvaItemName) {
		this.dvaItemName = dvaItemName;
	}
	public String getDvaItemCodeP() {
		return dvaItemCodeP;
	}
	public void setDvaItemCodeP(String dvaItemCodeP) {
		this.dvaItemCodeP = dvaItemCodeP;
	}
	
	

}
