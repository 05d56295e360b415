/*
 * Each constant supplies, through its own getName body, an ordered map from result column keys to
 * display headings for one kind of statistics result table. LinkedHashMap keeps the columns in the
 * order they were put. Every call builds a new map, so a caller can change its copy without
 * affecting other callers. value() returns the string given to the constructor, which for each
 * constant is the same text as the constant's name.
 */
package com.brabelor.dayf.assetStats.log;

import java.util.LinkedHashMap;

/**
 * @description：定义统计日志
 */
public enum StatsTableHeader {
	/**成功的沟通：： 统计报表| 统计结果*/
	Asset_SUCCESS("Asset_SUCCESS"){
		public LinkedHashMap<String,String> getName(){		
			LinkedHashMap<String,String> assetsuccess = new LinkedHashMap<String,String>();
			assetsuccess.put("c_PRO_BUSSINESS", "统计报表");//报表标题
			assetsuccess.put("c_RESULT", "统计结果");//统计结果
			return assetsuccess;}
	},
	
	/**预警的沟通：： 统计报表| 统计结果|建议的处理方案*/
	Asset_WARNING("Asset_WARNING"){
		public LinkedHashMap<String,String> getName() {
			LinkedHashMap<String,String> assetfail = new LinkedHashMap<String,String>();
			assetfail.put("c_PRO_BUSSINESS", "统计报表");//报表标题
			assetfail.put("c_RESULT", "统计结果");//统计结果
			// Asset_WARNING and Asset_FAIL return the same three columns; only the constant tells
			// the two outcomes apart.
			assetfail.put("c_ADVISE_PRO_PLAN", "建议处理方案");//建议的处理方案
			return assetfail;}
	},
	
	/**核算之前检查的沟通：： 检查项目|检查结果|检查统计|*/
	Asset_CHECK_WARNING("Asset_CHECK_WARNING"){
		public LinkedHashMap<String,String> getName(){			
			LinkedHashMap<String,String> assetfail = new LinkedHashMap<String,String>();
			assetfail.put("c_PRO_BUSSINESS", "检查项目");//检查项目
			assetfail.put("c_RESULT", "检查结果");//检查结果
			// The pre-accounting check table swaps the advice column for a count column keyed
			// n_DATA_COUNT.
			assetfail.put("n_DATA_COUNT","检查统计");
			return assetfail;}	
	},
	
	/**失败的沟通：： 统计报表| 统计结果|建议的处理方案 */
	Asset_FAIL("Asset_FAIL"){
		public LinkedHashMap<String,String> getName() {			
			LinkedHashMap<String,String> assetfail = new LinkedHashMap<String,String>();
			assetfail.put("c_PRO_BUSSINESS", "统计报表");//报表标题
			assetfail.put("c_RESULT", "统计结果");//统计结果
			assetfail.put("c_ADVISE_PRO_PLAN", "建议处理方案");//建议的处理方案
			return assetfail;}
	};
	
	private final String value;
	
	private StatsTableHeader(String result) {
		this.value = result;
	}

	public String value() {
		return value;
	}
	
	/**
	 * Abstract, so each constant must provide its own column map.
	 */
	public abstract LinkedHashMap<String,String> getName();
}
