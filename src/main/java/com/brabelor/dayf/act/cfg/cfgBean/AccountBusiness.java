package com.brabelor.dayf.act.cfg.cfgBean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 记录中每个账务项对应的业务详细
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "business" })
@XmlRootElement(name = "accountBusiness")
public class AccountBusiness {

	// At least one business element is required by the schema. When several are given, they keep
	// their document order.
	@XmlElement(required = true)
	protected List<Business> business;

	/**
	 * Gets the value of the business property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the business property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getBusiness().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Business }
	 * 
	 * 
	 */
	public List<Business> getBusiness() {
		// Created on first access, so callers get an empty list rather than null when nothing was
		// unmarshalled. Changes to the returned list change this object.
		if (business == null) {
			business = new ArrayList<Business>();
		}
		return this.business;
	}
}
