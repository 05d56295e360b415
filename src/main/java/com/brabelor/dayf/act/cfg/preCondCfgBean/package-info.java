/**
 * Gives this package's precondition elements, nested ones included, their own XML namespace.
 */
@XmlSchema(namespace = "http://www.ysstech.com/preConditionConfig", elementFormDefault = XmlNsForm.QUALIFIED)
package com.brabelor.dayf.act.cfg.preCondCfgBean;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
