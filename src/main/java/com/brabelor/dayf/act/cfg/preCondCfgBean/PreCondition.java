package com.brabelor.dayf.act.cfg.preCondCfgBean;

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
    "sql",
    "logic"
})
@XmlRootElement(name = "preCondition")
public class PreCondition {

    // This field has no @XmlElement(required), so the element is optional. Either sql or logic may
    // be null, whatever the type attribute says.
    protected Sql sql;
    protected Logic logic;
    @XmlAttribute(required = true)
    protected String conditionId;
    @XmlAttribute(required = true)
    protected ConditionTypes type;
    // name is optional and stays null when it is absent.
    @XmlAttribute
    protected String name;
    // When the attribute is absent, this field stays null and the getter reports true.
    @XmlAttribute
    protected Boolean isConfigure;

    /**
     * Gets the value of the sql property.
     * 
     * @return
     *     possible object is
     *     {@link Sql }
     *     
     */
    public Sql getSql() {
        return sql;
    }

    /**
     * Sets the value of the sql property.
     * 
     * @param value
     *     allowed object is
     *     {@link Sql }
     *     
     */
    public void setSql(Sql value) {
        this.sql = value;
    }

    /**
     * Gets the value of the logic property.
     * 
     * @return
     *     possible object is
     *     {@link Logic }
     *     
     */
    public Logic getLogic() {
        return logic;
    }

    /**
     * Sets the value of the logic property.
     * 
     * @param value
     *     allowed object is
     *     {@link Logic }
     *     
     */
    public void setLogic(Logic value) {
        this.logic = value;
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
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link ConditionTypes }
     *     
     */
    public ConditionTypes getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConditionTypes }
     *     
     */
    public void setType(ConditionTypes value) {
        this.type = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the isConfigure property, true when it is not set.
     * 
     */
    public boolean isIsConfigure() {
        // An absent isConfigure counts as true, so only an explicit false disables the condition.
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
