/*
 * Holds the className and methodName attributes of a logic element as plain strings. Nothing here
 * loads the class or checks that the method exists, so a wrong name shows up only where these
 * values are used.
 */
package com.brabelor.dayf.act.cfg.preCondCfgBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * 前置条件逻辑校验：校验类（以组合、日期构造）与方法（参数为PreConditionParam，返回是否满足）
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "logic")
public class Logic {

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
