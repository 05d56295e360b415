/*
 * Loads accounting business definitions from a fixed list of XML files in the bundle, each checked
 * against the same XSD. The definitions are kept in a static synchronized map keyed by business
 * code. An eager singleton builds the map in its constructor when the class loads.
 * getAppointedBusiness turns a code string into a BusinessCodes value and looks it up, reloading
 * first if the map is empty. A file that fails with YssException or IOException is logged and
 * skipped, so the map can end up partial.
 */
package com.brabelor.dayf.act.cfg;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.cfg.cfgBean.AccountBusiness;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.JAXBProcessor;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;

/**
 * 核算配置文件处理
 */
public class Account_Config_Analyze {
	private static Map<BusinessCodes, Business> bizConfigMap = null;
	private static Logger logger = LogManager.getLogger(Account_Config_Analyze.class);
	/**
	 * This must stay declared after bizConfigMap. Static initializers run in textual order, so an
	 * earlier constructor run would have its map reset by the "= null" initializer. The
	 * constructor also needs logger to be set already.
	 */
	private static Account_Config_Analyze simple = new Account_Config_Analyze();

	private Account_Config_Analyze() {
		// 创建map，存储所有业务（全局公用一个对象）
		bizConfigMap = Collections.synchronizedMap(new HashMap<BusinessCodes, Business>());
		// 将配置信息放到集合中
		setHashMap();
	}

	/**
	 * 取得单例
	 * @return
	 */
	public static Account_Config_Analyze newInstance() {
		return simple;
	}

	/**
	 * 根据业务标识索取指定的业务
	 * 
	 * @param businessCode
	 * @return
	 * @throws YssException
	 */
	public synchronized Business getAppointedBusiness(String businessCode) throws YssException {
		Business biz = null;

		if (businessCode == null) {
			return null;
		}

		// 不可能出现的，但是为了保险
		if (bizConfigMap.size() == 0) {
			setHashMap();
		}

		BusinessCodes mode = null;
		try {
			// An IllegalArgumentException leaves mode null, so an unrecognized code returns null
			// just like a known code with no definition.
			mode = BusinessCodes.fromValue(businessCode);
		} catch (IllegalArgumentException e) {
			// 当做未识别处理，包含业务标识为空
		}

		if (mode != null) {
			biz = bizConfigMap.get(mode);
		}

		return biz;
	}

	/**
	 * 将所有配置信息放到集合bizConfigMap
	 */
	private synchronized void setHashMap() {
		// 存储文件名
		List<String> fileNames = new ArrayList<String>();
		// 配置文件（都在该路径下）
		fileNames.add("Act_CPXS");
		fileNames.add("Act_GSXW");
		fileNames.add("Act_JYJS");
		fileNames.add("Act_RCJT");
		fileNames.add("Act_SYJZ");
		fileNames.add("Act_TZJY_CJ");
		fileNames.add("Act_TZJY_CK");
		fileNames.add("Act_TZJY_GP");
		fileNames.add("Act_TZJY_HG");
		fileNames.add("Act_TZJY_HH");
		fileNames.add("Act_TZJY_LC");
		fileNames.add("Act_TZJY_PJ");
		fileNames.add("Act_TZJY_HJ");
		fileNames.add("Act_TZJY_QH");
		fileNames.add("Act_TZJY_SYHH");
		fileNames.add("Act_TZJY_QQ");
		fileNames.add("Act_TZJY_QZ");
		fileNames.add("Act_TZJY_XH");
		fileNames.add("Act_TZJY_YQ");
		fileNames.add("Act_TZJY_ZQ");
		fileNames.add("Act_ZCGZ");
		fileNames.add("Act_TZJY_RZRQ");
		fileNames.add("Act_TZJY_MK");
		fileNames.add("Act_TZJY_ZRT");
		fileNames.add("Act_FBJY_FZ");
		fileNames.add("Act_FBJY_ZC");
		fileNames.add("Act_FBJY_JC");
		fileNames.add("Act_TZJY_ZJZJ");
		fileNames.add("Act_TZJY_JDBT");
		fileNames.add("Act_VATJT");
		fileNames.add("Act_TZJY_CWYS");
		
		// XML解析器
		JAXBProcessor jaxbProcess = new JAXBProcessor();

		// 遍历配置文件
		for (String fileNo : fileNames) {
			// 取得xsd文件的url
			
			BundleContextWrapper bundleContextWrapper = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
			Bundle bundle = bundleContextWrapper.getBundle();
						
			// The same XSD entry is used to validate every configuration file.
			URL url = bundle.getEntry("META-INF/config/act/accountConfig.xsd");

			try {
				URL xsdURL = FileLocator.resolve(url);
				// 解析xml
				AccountBusiness accountBus = (AccountBusiness) jaxbProcess.unmarshal(getActConfigFilePath(fileNo), xsdURL, "com.brabelor.dayf.act.cfg.cfgBean",
						getClass().getClassLoader());
				

				// 将所有业务放到集合bizConfigMap
				for (Business business : accountBus.getBusiness()) {
					// When a business code appears in several files, the first file in the list
					// wins and later definitions are ignored.
					if (!bizConfigMap.containsKey(business.getBusinessCode())) {
						bizConfigMap.put(business.getBusinessCode(), business);
					}
				}
			} catch (YssException e) {
				// Only these two exception types are caught; the loop continues with the next
				// file.
				logger.log("核算配置文件处理类：将配置信息放到集合中出错", e);
			} catch (IOException e) {
				logger.log("核算配置文件处理类：将配置信息放到集合中出错", e);
			}
		}
	}

	/**
	 * 得到配置文件路径
	 * @param fileName
	 * @return
	 * @throws IOException 
	 */
	private URL getActConfigFilePath(String fileName) throws IOException {
		String cfgFileName = null;

		URL fileURL = null;
		// Example: "Act_GSXW" becomes "Act_GSXW.xml", resolved under META-INF/config/act/ in the
		// bundle.
		cfgFileName = new StringBuilder(String.valueOf(fileName)).append(".xml").toString();
		
		BundleContextWrapper bundleContextWrapper = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
		Bundle bundle = bundleContextWrapper.getBundle();
		URL url = bundle.getEntry("META-INF/config/act/" + cfgFileName);
		fileURL = FileLocator.resolve(url);
		return fileURL;
	}
}
