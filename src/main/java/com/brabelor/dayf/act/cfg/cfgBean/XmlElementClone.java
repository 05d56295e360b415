/*
 * Deep-copies a Business by marshalling it with JAXB and unmarshalling the output into a new
 * object through an identity transform. All calls share one lazily built JAXBContext.
 */
package com.brabelor.dayf.act.cfg.cfgBean;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.util.JAXBResult;
import javax.xml.bind.util.JAXBSource;

/**
 * 核算配置节点复制：业务节点按XML结构整体深复制，复制后的修改不影响原配置
 */
public class XmlElementClone {

	/** 业务节点的JAXB上下文 */
	private static JAXBContext businessContext = null;

	/**
	 * Synchronized so that concurrent first calls build the context only once; later calls return
	 * the cached instance.
	 */
	private static synchronized JAXBContext getBusinessContext() throws JAXBException {
		if (businessContext == null) {
			businessContext = JAXBContext.newInstance(Business.class);
		}
		return businessContext;
	}

	/**
	 * 深复制业务节点
	 * 
	 * @param business 业务节点
	 * @return 复制出的业务节点，传入为null时为null
	 * @throws Exception
	 */
	public static Business cloneBusiness(Business business) throws Exception {
		if (business == null) {
			return null;
		}
		JAXBContext context = getBusinessContext();
		// A new Marshaller and Unmarshaller are made per call because JAXB does not make them
		// thread-safe, while the context itself can be shared.
		Marshaller marshaller = context.createMarshaller();
		Unmarshaller unmarshaller = context.createUnmarshaller();
		JAXBSource source = new JAXBSource(marshaller, business);
		JAXBResult result = new JAXBResult(unmarshaller);
		// Only state bound to XML survives the round trip, so any unmapped data comes back at its
		// default. Transform and JAXB failures propagate to the caller.
		javax.xml.transform.TransformerFactory.newInstance().newTransformer().transform(source, result);
		return (Business) result.getResult();
	}
}
