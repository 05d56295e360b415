package com.brabelor.dayf.act.cfg.cfgBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}algorithm"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "algorithm" })
@XmlRootElement(name = "beforeSave")
public class BeforeSave {

	// The schema requires exactly one algorithm element. It is null only when unmarshalling runs
	// without validation, or when the object is built in code without calling setAlgorithm.
	@XmlElement(required = true)
	protected Algorithm algorithm;

	/**
	 * Gets the value of the algorithm property.
	 * 
	 * @return possible object is {@link Algorithm }
	 * 
	 */
	public Algorithm getAlgorithm() {
		// May return null for instances that were not produced by validated unmarshalling.
		return algorithm;
	}

	/**
	 * Sets the value of the algorithm property.
	 * 
	 * @param value
	 *            allowed object is {@link Algorithm }
	 * 
	 */
	public void setAlgorithm(Algorithm value) {
		this.algorithm = value;
	}

}
