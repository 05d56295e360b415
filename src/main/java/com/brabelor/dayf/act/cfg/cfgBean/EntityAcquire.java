/*
 * Carries the className and methodName attributes of an entityAcquire element. DataEntity and
 * Voucher both hold one as their child of that name. The accessors only store and return the
 * strings, which are null when an attribute is missing.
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
 * 实体数据获取节点：获取类与方法
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {  })
@XmlRootElement(name = "entityAcquire")
public class EntityAcquire {

	@XmlAttribute
	protected String className;

	@XmlAttribute
	protected String methodName;

	public String getClassName() {
		return className;
	}

	public void setClassName(String value) {
		this.className = value;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String value) {
		this.methodName = value;
	}

}
