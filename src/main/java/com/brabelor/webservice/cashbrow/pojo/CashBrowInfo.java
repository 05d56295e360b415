package com.brabelor.webservice.cashbrow.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Status block of every response. StartTime is stamped before parsing and EndTime in the
 * controller's finally, so together they span the whole request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CashBrowInfo {

    @XmlElement(name = "StartTime", required = true)
    protected String startTime;
    @XmlElement(name = "EndTime", required = true)
    protected String endTime;
    /**
     * The empty default keeps the element present in the XML when it is never set. It becomes null
     * if the request had no UserCode.
     */
    @XmlElement(name = "UserCode", required = true)
    protected String userCode = "";
    /**
     * Holds the numeric code from ConfirmCodeEnum.toString(), such as "200004", not the enum name.
     */
    @XmlElement(name = "ConfirmCode", required = true)
    protected String confirmCode = "";

    /**
     * 获取startTime属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    @XmlTransient
    public String getStartTime() {
        return startTime;
    }

    /**
     * 设置startTime属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setStartTime(String value) {
        this.startTime = value;
    }

    /**
     * 获取endTime属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    @XmlTransient
    public String getEndTime() {
        return endTime;
    }

    /**
     * 设置endTime属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setEndTime(String value) {
        this.endTime = value;
    }

    /**
     * 获取userCode属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    @XmlTransient
    public String getUserCode() {
        return userCode;
    }

    /**
     * 设置userCode属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setUserCode(String value) {
        this.userCode = value;
    }

    /**
     * 获取confirmCode属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    @XmlTransient
    public String getConfirmCode() {
        return confirmCode;
    }

    /**
     * 设置confirmCode属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setConfirmCode(String value) {
        this.confirmCode = value;
    }

}
