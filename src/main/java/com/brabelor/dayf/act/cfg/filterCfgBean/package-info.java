/**
 * Places this package's filter elements, nested ones included, in one XML namespace.
 */
@XmlSchema(namespace = "http://www.ysstech.com/filterConfig", elementFormDefault = XmlNsForm.QUALIFIED)
package com.brabelor.dayf.act.cfg.filterCfgBean;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
