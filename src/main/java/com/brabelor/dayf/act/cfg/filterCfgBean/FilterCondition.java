package com.brabelor.dayf.act.cfg.filterCfgBean;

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
    "filterTrade"
})
@XmlRootElement(name = "filterCondition")
public class FilterCondition {

    // Each filterTrade child element is added to this list in document order. If the element is
    // absent, the field stays null until the getter first creates it.
    @XmlElement(required = true)
    protected List<FilterTrade> filterTrade;

    /**
     * Gets the value of the filterTrade property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the filterTrade property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFilterTrade().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FilterTrade }
     * 
     * 
     */
    public List<FilterTrade> getFilterTrade() {
        // The list is created lazily, so callers always get a non-null list and can add to it
        // directly. An empty list means no filterTrade elements were present.
        if (filterTrade == null) {
            filterTrade = new ArrayList<FilterTrade>();
        }
        return this.filterTrade;
    }

}
