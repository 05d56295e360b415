package com.brabelor.dayf.act.cfg.preCondCfgBean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "extendBusiCodes"
})
@XmlRootElement(name = "preconditionRef")
public class PreconditionRef {

    // The extendBusiCodes child elements are optional and may be missing. The getter then returns
    // an empty list.
    protected List<ExtendBusiCodes> extendBusiCodes;
    @XmlAttribute(required = true)
    protected String conditionId;
    // level is kept as raw text and is not checked here.
    @XmlAttribute(required = true)
    protected String level;

    /**
     * Gets the value of the extendBusiCodes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the extendBusiCodes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExtendBusiCodes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExtendBusiCodes }
     * 
     * 
     */
    public List<ExtendBusiCodes> getExtendBusiCodes() {
        // The list is created lazily, so getExtendBusiCodes never returns null.
        if (extendBusiCodes == null) {
            extendBusiCodes = new ArrayList<ExtendBusiCodes>();
        }
        return this.extendBusiCodes;
    }

    /**
     * Gets the value of the conditionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConditionId() {
        return conditionId;
    }

    /**
     * Sets the value of the conditionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConditionId(String value) {
        this.conditionId = value;
    }

    /**
     * Gets the value of the level property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLevel() {
        return level;
    }

    /**
     * Sets the value of the level property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLevel(String value) {
        this.level = value;
    }

}
