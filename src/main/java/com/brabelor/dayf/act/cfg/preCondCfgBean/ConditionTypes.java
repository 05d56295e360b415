package com.brabelor.dayf.act.cfg.preCondCfgBean;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for conditionTypes.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="conditionTypes">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="sql"/>
 *     &lt;enumeration value="logic"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "conditionTypes")
@XmlEnum
public enum ConditionTypes {

    @XmlEnumValue("sql")
    SQL("sql"),
    @XmlEnumValue("logic")
    LOGIC("logic");
    private final String value;

    ConditionTypes(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive, so "SQL" throws. A null argument also throws, because
     * equals(null) is false for every constant.
     */
    public static ConditionTypes fromValue(String v) {
        for (ConditionTypes c: ConditionTypes.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
