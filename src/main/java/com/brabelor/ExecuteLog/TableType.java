/*
 * Supplies the header row for each kind of log result table: a map from data column key to the
 * Chinese label shown for it. Each constant overrides getName to build a new LinkedHashMap on
 * every call. Insertion order therefore fixes column order, and a caller may change the returned
 * map without affecting later calls.
 */
package com.brabelor.ExecuteLog;

import java.util.LinkedHashMap;

/**
 * 存放封装结账日志中，各表的相关表头
 */
public enum TableType {
	/**
	 * ACT_SUCCESS, ACT_FAIL and ACT_WARNING yield identical keys and labels; the remaining
	 * constants change labels or columns.
	 */
	ACT_SUCCESS("ACT_SUCCESS"){
		public LinkedHashMap<String,String> getName(){
			LinkedHashMap<String,String> actsuccess = new LinkedHashMap<String,String>();
			actsuccess.put("c_PRO_BUSSINESS", "处理业务");
			actsuccess.put("c_RESULT", "处理结果");
			actsuccess.put("n_DATA_COUNT", "产生凭证");
        	return actsuccess;
		}
		
	},
	
	ACT_FAIL("ACT_FAIL"){
		public LinkedHashMap<String,String> getName(){
			LinkedHashMap<String,String> actfail = new LinkedHashMap<String,String>();
			actfail.put("c_PRO_BUSSINESS", "处理业务");
			actfail.put("c_RESULT", "处理结果");
			actfail.put("n_DATA_COUNT", "产生凭证");
        	return actfail;
		}
		
	},
	
	ACT_WARNING("ACT_WARNING"){
		public LinkedHashMap<String,String> getName(){
			LinkedHashMap<String,String> actfail = new LinkedHashMap<String,String>();
			actfail.put("c_PRO_BUSSINESS", "处理业务");
			actfail.put("c_RESULT", "处理结果");
			actfail.put("n_DATA_COUNT", "产生凭证");
        	return actfail;
		}
	},
	
	ACT_CHECK_WARNING("ACT_CHECK_WARNING"){
		public LinkedHashMap<String,String> getName(){
			LinkedHashMap<String,String> actfail = new LinkedHashMap<String,String>();
			actfail.put("c_PRO_BUSSINESS", "检查项目");
			actfail.put("c_RESULT", "检查结果");
			actfail.put("n_DATA_COUNT", "检查统计");
        	return actfail;
		}
	},
	
	/**
	 * Five columns with c_PRO_BUSSINESS placed last, and n_DATA_COUNT is labelled as a voucher
	 * number here rather than a count.
	 */
	ACT_VCHCHECK_FAIL("ACT_VCHCHECK_FAIL"){
		public LinkedHashMap<String,String> getName(){
			LinkedHashMap<String,String> vchcheckfail = new LinkedHashMap<String,String>();
			vchcheckfail.put("c_CHECK_ITEM", "检查项目");
			vchcheckfail.put("c_BUSSINESS_TYPE", "业务类型");
			vchcheckfail.put("c_RESULT", "检查结果");
			vchcheckfail.put("n_DATA_COUNT", "凭证号");
			vchcheckfail.put("c_PRO_BUSSINESS", "核算项目");
        	return vchcheckfail;
		}
		
	},
	
	ACT_CWPZ_SUCCESS("ACT_CWPZ_SUCCESS"){
		public LinkedHashMap<String,String> getName(){
			LinkedHashMap<String,String> cwpzsuccess = new LinkedHashMap<String,String>();
			cwpzsuccess.put("c_PRO_BUSSINESS", "处理业务");
			cwpzsuccess.put("c_RESULT", "处理结果");
			cwpzsuccess.put("n_DATA_COUNT", "生成数据");
        	return cwpzsuccess;
		}
	},
	
	/**
	 * Only two columns; reading n_DATA_COUNT or c_PRO_BUSSINESS from this map returns null.
	 */
	ACT_VCHCHECK_SUCCESS("ACT_VCHCHECK_SUCCESS"){
		public LinkedHashMap<String,String> getName(){
			LinkedHashMap<String,String> checksuccess = new LinkedHashMap<String,String>();
			checksuccess.put("c_CHECK_ITEM", "检查项目");
			checksuccess.put("c_RESULT", "检查结果");
        	return checksuccess;
		}
	}
	;
	
	
	
    /**
     * Each constant passes its own name, so value() equals name() for every constant.
     */
    private final String value;

    // 枚举类型的构造方法，只能是私有的
    private TableType(String result) {
        this.value = result;
    }

    // 实例方法
    public String value() {
        return value;
    }
    
	// 得到表头
	public abstract LinkedHashMap<String,String> getName();
}
