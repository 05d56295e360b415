package com.brabelor.dayf.act.cfg.preCondCfgBean;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.brabelor.dayf.act.cfg.preCondCfgBean package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.brabelor.dayf.act.cfg.preCondCfgBean
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ExtendBusiCodes }
     * 
     */
    public ExtendBusiCodes createExtendBusiCodes() {
        // ExtendBusiCodes is bound through this registry, so JAXB can build the entries of the
        // preconditionRef list.
        return new ExtendBusiCodes();
    }

    /**
     * Create an instance of {@link BusinessPreCondition }
     * 
     */
    public BusinessPreCondition createBusinessPreCondition() {
        return new BusinessPreCondition();
    }

    /**
     * Create an instance of {@link PreconditionRef }
     * 
     */
    public PreconditionRef createPreconditionRef() {
        return new PreconditionRef();
    }

    /**
     * Create an instance of {@link PreCondition }
     * 
     */
    public PreCondition createPreCondition() {
        return new PreCondition();
    }

    /**
     * Create an instance of {@link Logic }
     * 
     */
    public Logic createLogic() {
        return new Logic();
    }

    /**
     * Create an instance of {@link Sql }
     * 
     */
    public Sql createSql() {
        return new Sql();
    }

    /**
     * Create an instance of {@link BusinessItem }
     * 
     */
    public BusinessItem createBusinessItem() {
        return new BusinessItem();
    }

}
