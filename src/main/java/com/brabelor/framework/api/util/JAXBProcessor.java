/*
 * Converts between XML and JAXB-bound objects. Three methods read a file URL or a string into an
 * object, and the first can validate against an XSD. One static method writes an object out as
 * formatted XML text. Each call builds a new JAXBContext, so nothing is shared between calls. JAXB
 * and schema failures are wrapped in YssException, with the file named in the message where there
 * is one.
 */
package com.brabelor.framework.api.util;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

import com.brabelor.framework.api.exception.YssException;

/**
 * JAXB 的 XML 与对象互转
 */
public class JAXBProcessor {

	public JAXBProcessor() {
	}

	/**
	 * 按 xsd 校验并解析 xml 文件
	 * 
	 * @param xmlURL xml 文件
	 * @param xsdURL 校验用的 xsd
	 * @param contextPath JAXB 绑定类所在的包
	 * @param classLoader 加载绑定类的类加载器
	 */
	public Object unmarshal(URL xmlURL, URL xsdURL, String contextPath, ClassLoader classLoader) throws YssException {
		try {
			Unmarshaller unmarshaller = JAXBContext.newInstance(contextPath, classLoader).createUnmarshaller();
			// With no XSD the document is bound without validation; with one, a schema violation
			// fails the unmarshal as a JAXBException.
			if (xsdURL != null) {
				unmarshaller.setSchema(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsdURL));
			}
			return unmarshaller.unmarshal(xmlURL);
		} catch (JAXBException e) {
			throw new YssException("解析XML文件[" + xmlURL + "]出错", e);
		} catch (SAXException e) {
			throw new YssException("读取XSD文件[" + xsdURL + "]出错", e);
		}
	}

	/**
	 * 按 obj 的类解析 xml 文件
	 */
	public Object unMarshal(Object obj, URL xmlURL) throws YssException {
		try {
			// Only obj's class is used to choose the binding; obj itself is not filled, and a new
			// object is returned.
			return JAXBContext.newInstance(obj.getClass()).createUnmarshaller().unmarshal(xmlURL);
		} catch (JAXBException e) {
			throw new YssException("解析XML文件[" + xmlURL + "]出错", e);
		}
	}

	/**
	 * 按 obj 的类解析 xml 串
	 */
	public Object unMarshal(Object obj, String xml) throws YssException {
		try {
			return JAXBContext.newInstance(obj.getClass()).createUnmarshaller().unmarshal(new StringReader(xml));
		} catch (JAXBException e) {
			throw new YssException("解析XML出错", e);
		}
	}

	/**
	 * 对象转 xml 串
	 */
	public static <T> String marshalWithReturnString(Class<T> clazz, T obj, String encoding) throws YssException {
		try {
			Marshaller marshaller = JAXBContext.newInstance(clazz).createMarshaller();
			// The encoding is only declared in the XML header; the StringWriter holds characters,
			// so the returned string is not re-encoded.
			marshaller.setProperty(Marshaller.JAXB_ENCODING, encoding);
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			StringWriter writer = new StringWriter();
			marshaller.marshal(obj, writer);
			return writer.toString();
		} catch (JAXBException e) {
			throw new YssException("生成XML出错", e);
		}
	}
}
