/*
 * Parses an XML file into a dom4j Document with a new SAXReader on each call; parse failures
 * surface as DocumentException.
 */
package com.brabelor.framework.api.util;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * XML 文件读取（dom4j）
 */
public class SAXReaderUtil {

	public SAXReaderUtil() {
	}

	public Document readDocument(File file) throws DocumentException {
		return new SAXReader().read(file);
	}
}
