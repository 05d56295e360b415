/*
 * Maps a dataEntity element to a className attribute and an optional entityAcquire child. JAXB
 * builds that child as an EntityAcquire only when the element exists. Both fields are read and
 * written directly, and propOrder lists the single child element.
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
 * 数据实体节点：实体类与实体数据获取
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "entityAcquire" })
@XmlRootElement(name = "dataEntity")
public class DataEntity {

	@XmlAttribute
	protected String className;

	@XmlElement
	protected EntityAcquire entityAcquire;

	public String getClassName() {
		return className;
	}

	public void setClassName(String value) {
		this.className = value;
	}

	public EntityAcquire getEntityAcquire() {
		return entityAcquire;
	}

	public void setEntityAcquire(EntityAcquire value) {
		this.entityAcquire = value;
	}

}
