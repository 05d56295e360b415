/*
 * Reads a voucher template XML file from the application's bundle and turns it into entries in
 * document order. analyyyfyxml locates and parses the file. collect walks the element tree
 * depth-first, and put sorts each attribute or child element into the directions or into the
 * element-value map. A missing file gives an empty list rather than an error.
 */
package com.brabelor.fina.vc.vchTpl.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.fina.vc.vchTpl.pojo.VchTplManageAct;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 自定义凭证模板：读取 META-INF/config/vchtpl/&lt;模板代码&gt;.xml，每个含 C_DAI_CODE 的元素为一条分录，
 * 其 N_WAY、N_MONEY_WAY 为方向，其余属性或子元素为分录的核算元素值。
 */
public class VchTplManageService {

	private Logger logger = LogManager.getLogger(VchTplManageService.class);

	/**
	 * 解析运营费用自定义凭证模板
	 *
	 * @param tplCode 模板代码
	 * @return 模板的分录，文件中的顺序
	 */
	public List<VchTplManageAct> analyyyfyxml(String tplCode) throws Exception {
		List<VchTplManageAct> list = new ArrayList<VchTplManageAct>();
		BundleContextWrapper bundleContextWrapper = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
		Bundle bundle = bundleContextWrapper.getBundle();
		// tplCode goes into the entry path unchanged.
		URL url = bundle.getEntry("META-INF/config/vchtpl/" + tplCode + ".xml");
		if (url == null) {
			logger.log("凭证模板【" + tplCode + "】不存在");
			return list;
		}
		InputStream in = null;
		try {
			in = FileLocator.resolve(url).openStream();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			Document doc = factory.newDocumentBuilder().parse(in);
			collect(doc.getDocumentElement(), list);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return list;
	}

	/**
	 * An element with a C_DAI_CODE attribute or child becomes one entry, built from its attributes
	 * and direct element children only. Its deeper elements are not searched for more entries. Any
	 * other element passes the search on to its element children.
	 */
	private void collect(Element element, List<VchTplManageAct> list) {
		String daiCode = value(element, "C_DAI_CODE");
		if (daiCode != null) {
			VchTplManageAct act = new VchTplManageAct();
			act.setC_DAI_CODE(daiCode);
			NamedNodeMap attrs = element.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				put(act, attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
			}
			NodeList children = element.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					// Attributes are handled before children, so a child element overwrites an
					// attribute that maps to the same key. Its text content includes the text of
					// anything nested inside it.
					put(act, child.getNodeName(), child.getTextContent());
				}
			}
			list.add(act);
			return;
		}
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				collect((Element) children.item(i), list);
			}
		}
	}

	/**
	 * A blank N_WAY gives 0 and a blank N_MONEY_WAY gives 1. Non-numeric text makes parseInt
	 * throw, which aborts the whole parse. Other names go into the map upper-cased, so
	 * c_fee_code="X" lands under C_FEE_CODE.
	 */
	private static void put(VchTplManageAct act, String name, String value) {
		String text = value == null ? "" : value.trim();
		if ("N_WAY".equalsIgnoreCase(name)) {
			act.setN_WAY(text.length() == 0 ? 0 : Integer.parseInt(text));
		} else if ("N_MONEY_WAY".equalsIgnoreCase(name)) {
			act.setN_MONEY_WAY(text.length() == 0 ? 1 : Integer.parseInt(text));
		} else if (!"C_DAI_CODE".equalsIgnoreCase(name)) {
			act.getDaiItemMap().put(name.toUpperCase(), text);
		}
	}

	/** 元素的属性或同名子元素的文本；都没有时为 null */
	private static String value(Element element, String name) {
		// The attribute must match the name exactly, while a child element matches ignoring case.
		// When both exist, the attribute wins.
		if (element.hasAttribute(name)) {
			return element.getAttribute(name).trim();
		}
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase(child.getNodeName())) {
				return child.getTextContent().trim();
			}
		}
		return null;
	}
}
