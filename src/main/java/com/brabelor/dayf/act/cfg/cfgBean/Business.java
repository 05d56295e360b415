package com.brabelor.dayf.act.cfg.cfgBean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *         &lt;element ref="{}businessAcquire" minOccurs="0"/&gt;
 *         &lt;element ref="{}dataEntity" minOccurs="0"/&gt;
 *         &lt;element ref="{}keyWord" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element ref="{}voucher" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element ref="{}businessOper" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="accountType" use="required" type="{}accountTypes" /&gt;
 *       &lt;attribute name="businessCode" use="required" type="{}businessCodes" /&gt;
 *       &lt;attribute name="tradeType" type="{}tradeTypes" /&gt;
 *       &lt;attribute name="isConfigure" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="isSameAs" type="{}sameAs" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "businessAcquire", "dataEntity", "keyWord",
		"voucher", "businessOper" })
@XmlRootElement(name = "business")
public class Business {

	// The optional child elements below are null when absent from the XML, except the two lists,
	// which getKeyWord and getVoucher create on demand.
	protected BusinessAcquire businessAcquire;
	protected DataEntity dataEntity;
	protected List<KeyWord> keyWord;
	protected List<Voucher> voucher;
	protected BusinessOper businessOper;

	// Required by the schema, so validated input always sets accountType and businessCode.
	@XmlAttribute(required = true)
	protected AccountTypes accountType;
	@XmlAttribute(required = true)
	protected BusinessCodes businessCode;
	@XmlAttribute
	protected TradeTypes tradeType;
	
	// A Boolean rather than a boolean, so that an absent attribute (null) can be told apart from
	// an explicit false.
	@XmlAttribute
	protected Boolean isConfigure;
	// Mapped as a plain String even though the schema types it as sameAs, so its values are not
	// checked against an enum here.
	@XmlAttribute
	protected String isSameAs;

	// Has no setter-based default from the schema. It stays false unless the XML attribute or
	// setFilter sets it.
	@XmlAttribute
	protected boolean isFilter = false;

	/**
	 * Gets the value of the businessAcquire property.
	 * 
	 * @return possible object is {@link BusinessAcquire }
	 * 
	 */
	public BusinessAcquire getBusinessAcquire() {
		return businessAcquire;
	}

	/**
	 * Sets the value of the businessAcquire property.
	 * 
	 * @param value
	 *            allowed object is {@link BusinessAcquire }
	 * 
	 */
	public void setBusinessAcquire(BusinessAcquire value) {
		this.businessAcquire = value;
	}

	/**
	 * Gets the value of the dataEntity property.
	 * 
	 * @return possible object is {@link DataEntity }
	 * 
	 */
	public DataEntity getDataEntity() {
		return dataEntity;
	}

	/**
	 * Sets the value of the dataEntity property.
	 * 
	 * @param value
	 *            allowed object is {@link DataEntity }
	 * 
	 */
	public void setDataEntity(DataEntity value) {
		this.dataEntity = value;
	}

	/**
	 * Gets the value of the keyWord property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the keyWord property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getKeyWord().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link KeyWord }
	 * 
	 * 
	 */
	public List<KeyWord> getKeyWord() {
		// Created on first access so callers never receive null. Changes to the returned list
		// change this object.
		if (keyWord == null) {
			keyWord = new ArrayList<KeyWord>();
		}
		return this.keyWord;
	}

	/**
	 * Gets the value of the voucher property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the voucher property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getVoucher().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Voucher }
	 * 
	 * 
	 */
	public List<Voucher> getVoucher() {
		if (voucher == null) {
			voucher = new ArrayList<Voucher>();
		}
		return this.voucher;
	}

	/**
	 * Gets the value of the businessOper property.
	 * 
	 * @return possible object is {@link BusinessOper }
	 * 
	 */
	public BusinessOper getBusinessOper() {
		return businessOper;
	}

	/**
	 * Sets the value of the businessOper property.
	 * 
	 * @param value
	 *            allowed object is {@link BusinessOper }
	 * 
	 */
	public void setBusinessOper(BusinessOper value) {
		this.businessOper = value;
	}

	/**
	 * Gets the value of the accountType property.
	 * 
	 * @return possible object is {@link AccountTypes }
	 * 
	 */
	public AccountTypes getAccountType() {
		return accountType;
	}

	/**
	 * Sets the value of the accountType property.
	 * 
	 * @param value
	 *            allowed object is {@link AccountTypes }
	 * 
	 */
	public void setAccountType(AccountTypes value) {
		this.accountType = value;
	}

	/**
	 * Gets the value of the businessCode property.
	 * 
	 * @return possible object is {@link BusinessCodes }
	 * 
	 */
	public BusinessCodes getBusinessCode() {
		return businessCode;
	}

	/**
	 * Sets the value of the businessCode property.
	 * 
	 * @param value
	 *            allowed object is {@link BusinessCodes }
	 * 
	 */
	public void setBusinessCode(BusinessCodes value) {
		this.businessCode = value;
	}

	/**
	 * Gets the value of the tradeType property.
	 * 
	 * @return possible object is {@link TradeTypes }
	 * 
	 */
	public TradeTypes getTradeType() {
		return tradeType;
	}

	/**
	 * Sets the value of the tradeType property.
	 * 
	 * @param value
	 *            allowed object is {@link TradeTypes }
	 * 
	 */
	public void setTradeType(TradeTypes value) {
		this.tradeType = value;
	}

	/**
	 * Gets the value of the isConfigure property.
	 * 
	 */
	public boolean isIsConfigure() {
		// A missing isConfigure attribute counts as true, so only an explicit false turns it off.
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
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsConfigure(Boolean value) {
		this.isConfigure = value;
	}

	/**
	 * Gets the value of the isSameAs property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String isIsSameAs() {
		// Returns the raw attribute text, or null when the attribute is absent. There is no
		// matching setter.
		return isSameAs;
	}

	/**
	 * @return the isFilter
	 */
	public boolean isFilter() {
		return isFilter;
	}

	/**
	 * @param isFilter
	 *            the isFilter to set
	 */
	public void setFilter(boolean isFilter) {
		this.isFilter = isFilter;
	}

}
