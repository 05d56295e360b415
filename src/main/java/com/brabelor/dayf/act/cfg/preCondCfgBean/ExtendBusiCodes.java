/*
 * Binds the whole text of an extendBusiCodes element to one string, with no attributes. The text
 * is stored verbatim, and this class does no splitting or trimming.
 */
package com.brabelor.dayf.act.cfg.preCondCfgBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * 前置条件扩展的业务代码：校验时一并带入的业务代码
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "extendBusiCodes")
public class ExtendBusiCodes {

    @XmlValue
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
