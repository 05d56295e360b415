/*
 * Holds one function entry from the function list XML. Because access is by field, JAXB binds each
 * field directly to the child element named in its annotation, so the getters and setters play no
 * part in binding. It is Serializable, and ListFunction collects these entries under its root
 * element.
 */
package com.brabelor.reportdesign.template.function;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * 报表模板可用的函数（function.xml 的一项）：代码、名称、分类、说明及示例。
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Function implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(name = "code")
	private String code;
	@XmlElement(name = "name")
	private String name;
	@XmlElement(name = "type")
	private String type;
	@XmlElement(name = "desc")
	private String desc;
	@XmlElement(name = "example")
	private String example;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}
}
