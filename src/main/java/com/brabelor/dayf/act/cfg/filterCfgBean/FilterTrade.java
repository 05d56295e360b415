package com.brabelor.dayf.act.cfg.filterCfgBean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sql",
    "filterBusiness"
})
@XmlRootElement(name = "filterTrade")
public class FilterTrade {

    // The propOrder keeps sql ahead of the filterBusiness elements when the object is marshalled.
    // Changing the field order does not change the XML order.
    @XmlElement(required = true)
    protected String sql;
    // This field is null until getFilterBusiness is first called, so any code that reads it
    // directly must handle null.
    @XmlElement(required = true)
    protected List<FilterBusiness> filterBusiness;
    // The anySimpleType mapping means JAXB takes the attribute text as it stands, with no typed
    // parsing or check.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String filterId;
    // The trades attribute is kept as one uninterpreted string. Any splitting of it happens
    // elsewhere.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String trades;

    /**
     * Gets the value of the sql property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSql() {
        return sql;
    }

    /**
     * Sets the value of the sql property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSql(String value) {
        this.sql = value;
    }

    /**
     * Gets the value of the filterBusiness property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the filterBusiness property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFilterBusiness().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FilterBusiness }
     * 
     * 
     */
    public List<FilterBusiness> getFilterBusiness() {
        // The list is created on first access, so getFilterBusiness never returns null. It hands
        // back the live list, not a copy.
        if (filterBusiness == null) {
            filterBusiness = new ArrayList<FilterBusiness>();
        }
        return this.filterBusiness;
    }

    /**
     * Gets the value of the filterId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilterId() {
        return filterId;
    }

    /**
     * Sets the value of the filterId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilterId(String value) {
        this.filterId = value;
    }

    /**
     * Gets the value of the trades property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTrades() {
        return trades;
    }

    /**
     * Sets the value of the trades property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTrades(String value) {
        this.trades = value;
    }

}
