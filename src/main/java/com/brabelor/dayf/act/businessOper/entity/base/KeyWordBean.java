package com.brabelor.dayf.act.businessOper.entity.base;

import java.util.HashMap;

/**
 * 实体关键字：核算算法计算出的中间值（关键字代码与值）
 */
public class KeyWordBean {

	/** 关键字代码 -> 关键字值 */
	private HashMap<String, Object> keyWords = new HashMap<String, Object>();

	/**
	 * 设置关键字值
	 * 
	 * @param code 关键字代码
	 * @param value 关键字值
	 */
	public void putKeyWord(String code, Object value) {
		keyWords.put(code, value);
	}

	/**
	 * 取关键字值
	 * 
	 * @param code 关键字代码
	 * @return 关键字值，没有时为null
	 */
	public Object getKeyWord(String code) {
		// Returns null both for a missing code and for a stored null. Use containsKeyWord to tell
		// them apart.
		return keyWords.get(code);
	}

	/**
	 * 是否已有该关键字
	 */
	public boolean containsKeyWord(String code) {
		return keyWords.containsKey(code);
	}

	/**
	 * Returns the live map. Changes made through it are seen by getKeyWord.
	 */
	public HashMap<String, Object> getKeyWords() {
		return keyWords;
	}
}
