package com.brabelor.webservice.cashbrow.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * One row per key in the map returned for a port.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CashBrowPortRes {

    /**
     * Written as XML attributes rather than child elements. The key text is passed through
     * unchanged.
     */
    @XmlAttribute(name = "DateAndPort", required = true)
    protected String dateAndPort = "";
    /**
     * "0.00" shows only if the value is never set. confirmOper always overwrites it with
     * Double.toString text.
     */
    @XmlAttribute(name = "InitCash", required = true)
    protected String initCash = "0.00";

    /**
     * 获取dateAndPort属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    @XmlTransient
    public String getDateAndPort() {
        return dateAndPort;
    }

    /**
     * 设置dateAndPort属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDateAndPort(String value) {
        this.dateAndPort = value;
    }

    /**
     * 获取initCash属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    @XmlTransient
    public String getInitCash() {
        return initCash;
    }

    /**
     * 设置initCash属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setInitCash(String value) {
        this.initCash = value;
    }

}
