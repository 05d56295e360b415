/*
 * Maps a keyWord element to a keyCode attribute and an optional algorithm child element, which
 * JAXB turns into an Algorithm object. Neither value is checked or defaulted, so each getter
 * returns null when the XML leaves it out.
 */
package com.brabelor.dayf.act.cfg.cfgBean;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * 关键字节点：关键字代码与取值算法
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "algorithm" })
@XmlRootElement(name = "keyWord")
public class KeyWord {

	@XmlElement
	protected Algorithm algorithm;

	@XmlAttribute
	protected String keyCode;

	public Algorithm getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(Algorithm value) {
		this.algorithm = value;
	}

	public String getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(String value) {
		this.keyCode = value;
	}

}
