/*
 * Root JAXB object for the function list: each repeated function element becomes one Function in
 * functionList, in document order.
 */
package com.brabelor.reportdesign.template.function;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 报表模板函数描述（META-INF/config/reportdesign/function.xml）：根元素 functions，每个 function 为一项。
 */
@XmlRootElement(name = "functions")
@XmlAccessorType(XmlAccessType.FIELD)
public class ListFunction {

	/**
	 * Starts as an empty list, so a fresh instance or an XML with no function elements gives an
	 * empty list rather than null. The getter hands out this same list.
	 */
	@XmlElement(name = "function")
	private List<Function> functionList = new ArrayList<Function>();

	public List<Function> getFunctionList() {
		return functionList;
	}

	public void setFunctionList(List<Function> functionList) {
		this.functionList = functionList;
	}
}
