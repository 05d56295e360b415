package com.brabelor.dayf.act.cfg.preCondCfgBean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
    "preCondition",
    "businessItem"
})
@XmlRootElement(name = "businessPreCondition")
public class BusinessPreCondition {

    // The propOrder puts all preCondition elements before all businessItem elements when the
    // object is marshalled.
    @XmlElement(required = true)
    protected List<PreCondition> preCondition;
    // Business items refer to conditions by id through preconditionRef. Nothing in this class
    // checks that those ids exist.
    @XmlElement(required = true)
    protected List<BusinessItem> businessItem;

    /**
     * Gets the value of the preCondition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the preCondition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPreCondition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PreCondition }
     * 
     * 
     */
    public List<PreCondition> getPreCondition() {
        // The list is created lazily, so getPreCondition never returns null. It returns the live
        // list.
        if (preCondition == null) {
            preCondition = new ArrayList<PreCondition>();
        }
        return this.preCondition;
    }

    /**
     * Gets the value of the businessItem property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the businessItem property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBusinessItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BusinessItem }
     * 
     * 
     */
    public List<BusinessItem> getBusinessItem() {
        // The list is created lazily, so getBusinessItem never returns null. It returns the live
        // list.
        if (businessItem == null) {
            businessItem = new ArrayList<BusinessItem>();
        }
        return this.businessItem;
    }

}
