package com.brabelor.dayf.act.cfg.preCondCfgBean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "preconditionRef"
})
@XmlRootElement(name = "businessItem")
public class BusinessItem {

    // The preconditionRef elements are gathered here in document order. The field stays null until
    // the getter first runs.
    @XmlElement(required = true)
    protected List<PreconditionRef> preconditionRef;
    // The attribute text must match an AccountTypes constant name exactly. Otherwise the enum
    // cannot be bound.
    @XmlAttribute(required = true)
    protected AccountTypes accountType;
    @XmlAttribute(required = true)
    protected BusinessCodes businessCode;
    // The Boolean wrapper keeps an absent attribute apart from an explicit false. The getter
    // treats an absent attribute as true.
    @XmlAttribute
    protected Boolean isConfigure;

    /**
     * Gets the value of the preconditionRef property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the preconditionRef property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPreconditionRef().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PreconditionRef }
     * 
     * 
     */
    public List<PreconditionRef> getPreconditionRef() {
        // The list is created lazily, so getPreconditionRef never returns null.
        if (preconditionRef == null) {
            preconditionRef = new ArrayList<PreconditionRef>();
        }
        return this.preconditionRef;
    }

    /**
     * Gets the value of the accountType property.
     * 
     * @return
     *     possible object is
     *     {@link AccountTypes }
     *     
     */
    public AccountTypes getAccountType() {
        return accountType;
    }

    /**
     * Sets the value of the accountType property.
     * 
     * @param value
     *     allowed object is
     *     {@link AccountTypes }
     *     
     */
    public void setAccountType(AccountTypes value) {
        this.accountType = value;
    }

    /**
     * Gets the value of the businessCode property.
     * 
     * @return
     *     possible object is
     *     {@link BusinessCodes }
     *     
     */
    public BusinessCodes getBusinessCode() {
        return businessCode;
    }

    /**
     * Sets the value of the businessCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link BusinessCodes }
     *     
     */
    public void setBusinessCode(BusinessCodes value) {
        this.businessCode = value;
    }

    /**
     * Gets the value of the isConfigure property, true when it is not set.
     * 
     */
    public boolean isIsConfigure() {
        // A missing isConfigure attribute means true, so only an explicit false turns it off.
        if (isConfigure == null) {
            return true;
        } else {
            return isConfigure;
        }
    }

    /**
     * Sets the value of the isConfigure property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsConfigure(Boolean value) {
        this.isConfigure = value;
    }

}
