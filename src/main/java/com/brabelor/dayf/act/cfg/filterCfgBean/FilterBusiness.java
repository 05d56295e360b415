package com.brabelor.dayf.act.cfg.filterCfgBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="businessCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="filterField" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "filterBusiness")
public class FilterBusiness {

    /**
     * JAXB reads and writes this field directly because of FIELD access, so the getters and
     * setters are never used during unmarshalling. The required flag applies only when a schema is
     * generated or validation is set; a plain unmarshal can still leave the field null.
     */
    @XmlAttribute(required = true)
    protected String businessCode;
    /**
     * Like businessCode, this field can be null after unmarshalling when the attribute is absent.
     * Callers must check for null themselves.
     */
    @XmlAttribute(required = true)
    protected String filterField;

    /**
     * Gets the value of the businessCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBusinessCode() {
        return businessCode;
    }

    /**
     * Sets the value of the businessCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBusinessCode(String value) {
        this.businessCode = value;
    }

    /**
     * Gets the value of the filterField property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilterField() {
        return filterField;
    }

    /**
     * Sets the value of the filterField property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilterField(String value) {
        this.filterField = value;
    }

}
