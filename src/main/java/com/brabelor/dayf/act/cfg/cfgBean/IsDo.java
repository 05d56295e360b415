/*
 * Maps an isDo element to an optional influenceFactor child and a keyCode attribute. Record keeps
 * a list of these. Either field may be null, because nothing here requires one or the other to be
 * present.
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
 * 是否处理节点：影响因素或关键字
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "influenceFactor" })
@XmlRootElement(name = "isDo")
public class IsDo {

	@XmlElement
	protected InfluenceFactor influenceFactor;

	@XmlAttribute
	protected String keyCode;

	public InfluenceFactor getInfluenceFactor() {
		return influenceFactor;
	}

	public void setInfluenceFactor(InfluenceFactor value) {
		this.influenceFactor = value;
	}

	public String getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(String value) {
		this.keyCode = value;
	}

}
