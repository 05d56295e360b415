/*
 * Loads the pre-condition configuration once, when the class is initialised, by resolving an XML
 * file and its XSD schema from the bundle's META-INF/config/actcheck folder and unmarshalling them
 * with JAXBProcessor. Parsed conditions are indexed by condition id in conditionMap, and the
 * business items are kept for getBusinessItems to filter. All callers share the single instance
 * from newInstance; if loading throws, the constructor only logs, so the fields can stay null.
 */
package com.brabelor.dayf.act.cfg;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.cfg.preCondCfgBean.BusinessItem;
import com.brabelor.dayf.act.cfg.preCondCfgBean.BusinessPreCondition;
import com.brabelor.dayf.act.cfg.preCondCfgBean.PreCondition;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.JAXBProcessor;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;

public class PreCondition_Config_Analyze {

	private JAXBProcessor jaxbProcess = null;
	private BusinessPreCondition businessPreCondition = null;
	private List<BusinessItem> businessItemList = null;
	/**
	 * Keyed by condition id; a later duplicate id replaces the earlier entry, and the map stays
	 * null when the file lists no conditions.
	 */
	public HashMap<String, PreCondition> conditionMap = null;

	// 获取系统默认日志记录器
	private static Logger logger = LogManager
			.getLogger(PreCondition_Config_Analyze.class);

	/**
	 * Built during class initialisation, so the configuration is read once, before the first
	 * newInstance call returns.
	 */
	private static PreCondition_Config_Analyze simple = new PreCondition_Config_Analyze();

	private PreCondition_Config_Analyze() {
		jaxbProcess = new JAXBProcessor();
		try {
			getBusinessPreCondition();
		} catch (Exception ex) {
			logger.log("核算检查配置文件处理类：构造方法初始化失败", ex);
		}
	}

	public static PreCondition_Config_Analyze newInstance() {
		return simple;
	}

	private void getBusinessPreCondition() throws Exception {
		BundleContextWrapper bundleContextWrapper = YssContextFactory
				.getInstance().getBundleContext(UcoActivator.class);
		Bundle bundle = bundleContextWrapper.getBundle();
		URL url = bundle
				.getEntry("META-INF/config/actcheck/preConditionConfig.xsd");
		URL xsdURL = FileLocator.resolve(url);

		businessPreCondition = (BusinessPreCondition) jaxbProcess.unmarshal(
				getActConfigFilePath("BusinessPreCondition"), xsdURL,
				"com.brabelor.dayf.act.cfg.preCondCfgBean", this.getClass()
						.getClassLoader());

		for (PreCondition precond : businessPreCondition.getPreCondition()) {
			if (conditionMap == null)
				conditionMap = new HashMap<String, PreCondition>();
			conditionMap.put(precond.getConditionId(), precond);
		}
		businessItemList = businessPreCondition.getBusinessItem();
	}
	
	/**
	 * Builds a new list of the items whose account type value appears in actItemList, keeping
	 * configuration order; values must match exactly.
	 */
	public List<BusinessItem> getBusinessItems(List<String> actItemList) {
		List<BusinessItem> busiList = new ArrayList<BusinessItem>();
		for (BusinessItem item : this.businessItemList) {
			if (actItemList.contains(item.getAccountType().value())) {
				busiList.add(item);
			}
		}
		return busiList;
	}
	
	private URL getActConfigFilePath(String fileName) throws IOException {
		String cfgFileName = null;
		URL fileURL = null;
		// Appends ".xml", so "BusinessPreCondition" becomes BusinessPreCondition.xml under
		// META-INF/config/actcheck/.
		cfgFileName = new StringBuilder(String.valueOf(fileName)).append(".xml").toString();
		BundleContextWrapper bundleContextWrapper = YssContextFactory
				.getInstance().getBundleContext(UcoActivator.class);
		Bundle bundle = bundleContextWrapper.getBundle();
		URL url = bundle.getEntry(new StringBuilder(
				"META-INF/config/actcheck/").append(cfgFileName).toString());
		// Resolves the bundle entry URL into a platform URL for the JAXB reader.
		fileURL = FileLocator.resolve(url);
		return fileURL;
	}
}
