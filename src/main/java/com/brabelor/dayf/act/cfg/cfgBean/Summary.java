/*
 * Maps a summary element to an ordered list of compFactor children.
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
 * 摘要节点
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "compFactor" })
@XmlRootElement(name = "summary")
public class Summary {

	protected List<CompFactor> compFactor;

	// Creates the list lazily and hands back the same live list, never null. JAXB and callers add
	// to it directly, and the list order follows document order.
	public List<CompFactor> getCompFactor() {
		if (compFactor == null) {
			compFactor = new ArrayList<CompFactor>();
		}
		return this.compFactor;
	}

}
