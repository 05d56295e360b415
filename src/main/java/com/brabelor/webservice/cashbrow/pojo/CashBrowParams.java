package com.brabelor.webservice.cashbrow.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Request root, unmarshalled from the service's string argument.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CashBrowParams")
public class CashBrowParams {

    /**
     * Comma-separated port codes with no trimming. "P1,P2" queries two ports.
     */
    @XmlElement(name = "PortCodes", required = true)
    protected String portCodes;
    /**
     * Both date strings are parsed with YssFun.toDate. Unparseable values yield FAIL_DATE_FORMAT.
     * Their order relative to each other is not checked.
     */
    @XmlElement(name = "BeginDate", required = true)
    protected String beginDate;
    @XmlElement(name = "EndDate", required = true)
    protected String endDate;
    /**
     * Must name an existing user whose state is "ENAB", and it is echoed back in CashBrowInfo.
     */
    @XmlElement(name = "UserCode", required = true)
    protected String userCode;

    /**
     * 获取portCodes属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    @XmlTransient
    public String getPortCodes() {
        return portCodes;
    }

    /**
     * 设置portCodes属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPortCodes(String value) {
        this.portCodes = value;
    }

    /**
     * 获取beginDate属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    @XmlTransient
    public String getBeginDate() {
        return beginDate;
    }

    /**
     * 设置beginDate属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setBeginDate(String value) {
        this.beginDate = value;
    }

    /**
     * 获取endDate属性的值。
     * 
     * @return possible object is {@link String }
     * 
     */
    @XmlTransient
    public String getEndDate() {
        return endDate;
    }

    /**
     * 设置endDate属性的值。
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setEndDate(String value) {
        this.endDate = value;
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

}
