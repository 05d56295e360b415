package com.brabelor.webservice.cashbrow.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CashBrowConfirm")
public class CashBrowConfirm {

    /**
     * Absent from the XML when parsing or validation fails, because only confirmOper sets it.
     */
    @XmlElement(name = "CashBrowRes")
    protected CashBrowRes cashBrowRes;
    /**
     * Always set by the controller before any admin step runs.
     */
    @XmlElement(name = "CashBrowInfo", required = true)
    protected CashBrowInfo cashBrowInfo;

    /**
     * 获取cashBrowRes属性的值。
     * 
     * @return possible object is {@link CashBrowRes }
     * 
     */
    @XmlTransient
    public CashBrowRes getCashBrowRes() {
        return cashBrowRes;
    }

    /**
     * 设置cashBrowRes属性的值。
     * 
     * @param value
     *            allowed object is {@link CashBrowRes }
     * 
     */
    public void setCashBrowRes(CashBrowRes value) {
        this.cashBrowRes = value;
    }

    /**
     * 获取cashBrowInfo属性的值。
     * 
     * @return possible object is {@link CashBrowInfo }
     * 
     */
    @XmlTransient
    public CashBrowInfo getCashBrowInfo() {
        return cashBrowInfo;
    }

    /**
     * 设置cashBrowInfo属性的值。
     * 
     * @param value
     *            allowed object is {@link CashBrowInfo }
     * 
     */
    public void setCashBrowInfo(CashBrowInfo value) {
        this.cashBrowInfo = value;
    }

}
