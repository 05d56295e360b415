package com.brabelor.dayf.act.cfg.filterCfgBean;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.brabelor.dayf.act.cfg.filterCfgBean package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.brabelor.dayf.act.cfg.filterCfgBean
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link FilterCondition }
     * 
     */
    public FilterCondition createFilterCondition() {
        // JAXB finds this factory through @XmlRegistry. Each new element class needs a matching
        // create method here.
        return new FilterCondition();
    }

    /**
     * Create an instance of {@link FilterTrade }
     * 
     */
    public FilterTrade createFilterTrade() {
        return new FilterTrade();
    }

    /**
     * Create an instance of {@link FilterBusiness }
     * 
     */
    public FilterBusiness createFilterBusiness() {
        return new FilterBusiness();
    }

}
