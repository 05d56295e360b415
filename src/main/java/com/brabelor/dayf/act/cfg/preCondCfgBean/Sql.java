/*
 * Keeps the text of a sql element as one unparsed string through @XmlValue. The parameter markers
 * stay in the text untouched, since this class does no substitution or validation.
 */
package com.brabelor.dayf.act.cfg.preCondCfgBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * 前置条件SQL：查询有结果即满足条件；SQL中以 P;参数名; 标记参数（PORT_CODE、ACC_DATE、ARRAY_TD_TYPE）
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "sql")
public class Sql {

    @XmlValue
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
