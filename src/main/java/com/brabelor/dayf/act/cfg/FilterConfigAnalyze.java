/*
 * Loads one filter configuration, filterConfig.xml checked against filterConfig.xsd, into an eager
 * singleton when the class loads. It also indexes the configuration into a map from business code
 * to its list of filter field names. A load failure is logged rather than thrown, so the getters
 * may return null or partial data.
 */
package com.brabelor.dayf.act.cfg;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.cfg.filterCfgBean.FilterBusiness;
import com.brabelor.dayf.act.cfg.filterCfgBean.FilterCondition;
import com.brabelor.dayf.act.cfg.filterCfgBean.FilterTrade;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.JAXBProcessor;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;

public class FilterConfigAnalyze {
	
	private JAXBProcessor jaxbProcess = null;
	/**
	 * 过滤配置
	 */
	private FilterCondition filterCondition = null;
	/**
	 * 过滤业务-字段集合
	 */
	private HashMap<String, List<String>> filterBizMap = null;
	
	private static Logger logger = LogManager.getLogger(FilterConfigAnalyze.class);
	/**
	 * This must stay declared after logger: the constructor's catch block logs, and static fields
	 * initialize in textual order.
	 */
	private static FilterConfigAnalyze instance = new FilterConfigAnalyze();
	
	public static FilterConfigAnalyze newInstance(){
		return instance;
	}
	
	private FilterConfigAnalyze(){
		jaxbProcess = new JAXBProcessor();
		try{
			// Catching every exception here keeps class initialization from failing when the
			// bundle files cannot be read.
			this.getBusinessCondition();
		}catch(Exception ex){
			logger.log("核算检查配置文件处理类：构造方法初始化失败", ex);
		}
	}
	
	private void getBusinessCondition() throws Exception{
		
		BundleContextWrapper bundleContextWrapper = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
		Bundle bundle = bundleContextWrapper.getBundle();
		URL url = bundle.getEntry("META-INF/config/filter/filterConfig.xsd");
		URL xsdURL = FileLocator.resolve(url);
		filterCondition = (FilterCondition)jaxbProcess.unmarshal(getActConfigFilePath("filterConfig"), xsdURL, "com.brabelor.dayf.act.cfg.filterCfgBean", getClass().getClassLoader());
		//获取所有业务的过滤字段map
		filterBizMap = new HashMap<String,List<String>>();
		for (FilterTrade filterTrade : filterCondition.getFilterTrade()) {
			// Trades with no business entries contribute nothing to the map.
			if(filterTrade.getFilterBusiness() == null || filterTrade.getFilterBusiness().isEmpty())
				continue;
			for(FilterBusiness filter : filterTrade.getFilterBusiness()){
				// Example: a filter field of "A,B" gives ["A", "B"], with no trimming of spaces.
				// The list is fixed-size, and a repeated business code replaces the earlier list.
				filterBizMap.put(filter.getBusinessCode(), Arrays.asList(filter.getFilterField().split(",")));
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
		// Example: "filterConfig" becomes "filterConfig.xml", resolved under
		// META-INF/config/filter/.
		cfgFileName = new StringBuilder(String.valueOf(fileName)).append(".xml").toString();
	
		BundleContextWrapper bundleContextWrapper = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
		Bundle bundle = bundleContextWrapper.getBundle();
		URL url = bundle.getEntry("META-INF/config/filter/" + cfgFileName);
		fileURL = FileLocator.resolve(url);
		
		return fileURL;
	}

	public FilterCondition getFilterCondition() {
		return filterCondition;
	}

	public HashMap<String, List<String>> getFilterBizMap() {
		// Returns the shared map itself, so any change a caller makes is seen by every other user
		// of the singleton.
		return filterBizMap;
	}
}
