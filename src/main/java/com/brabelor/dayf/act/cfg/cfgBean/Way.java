/*
 * Maps a way element to four attributes: an isFix flag, two int values named value and positive,
 * and a WayBasisTypes basis. JAXB sets the fields directly, and the accessors add no logic.
 */
package com.brabelor.dayf.act.cfg.cfgBean;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * 借贷方向节点：固定方向或按金额/数量判断
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {  })
@XmlRootElement(name = "way")
public class Way {

	@XmlAttribute
	protected boolean isFix;

	// The primitive ints and the boolean above default to 0 and false when their attributes are
	// absent, so a missing value cannot be told from an explicit zero. Only basis is null when
	// omitted.
	@XmlAttribute
	protected int value;

	@XmlAttribute
	protected int positive;

	@XmlAttribute
	protected WayBasisTypes basis;

	public boolean isIsFix() {
		return isFix;
	}

	public void setIsFix(boolean value) {
		this.isFix = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getPositive() {
		return positive;
	}

	public void setPositive(int value) {
		this.positive = value;
	}

	public WayBasisTypes getBasis() {
		return basis;
	}

	public void setBasis(WayBasisTypes value) {
		this.basis = value;
	}

}
