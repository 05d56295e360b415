/*
 * Wraps a single optional influenceFactor child for the isMultiple element of a Record. The class
 * has no attributes, so an element without that child yields an IsMultiple whose getter returns
 * null.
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
 * 多条分录节点
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "influenceFactor" })
@XmlRootElement(name = "isMultiple")
public class IsMultiple {

	@XmlElement
	protected InfluenceFactor influenceFactor;

	public InfluenceFactor getInfluenceFactor() {
		return influenceFactor;
	}

	public void setInfluenceFactor(InfluenceFactor value) {
		this.influenceFactor = value;
	}

}
