/*
 * Makes shallow copies of accounting parameters: a new list, or a new insertion-ordered map,
 * holding the same element, key and value objects. Adding or removing entries in the caller's
 * original leaves the copy unchanged. Null input returns null.
 */
package com.brabelor.dayf.act.util;

import com.brabelor.dayf.act.control.pojo.ActDvaItem;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 核算参数复制：核算流程保存调用方传入的参数副本，调用方之后对原参数的修改不影响本次核算
 */
public class ActParameClone {

	/**
	 * 复制核算类型列表（新列表，元素共用）
	 * 
	 * @param bizTypes 核算类型
	 * @return 复制的列表，传入为null时为null
	 */
	public List<String> clone(List<String> bizTypes) {
		return bizTypes == null ? null : new ArrayList<String>(bizTypes);
	}

	/**
	 * 复制核算业务项目（保持顺序的新表，键值共用）
	 * 
	 * @param busiItemMap 核算业务项目
	 * @return 复制的表，传入为null时为null
	 */
	public LinkedHashMap<ActDvaItem, String> cloneBusiMap(LinkedHashMap<ActDvaItem, String> busiItemMap) {
		return busiItemMap == null ? null : new LinkedHashMap<ActDvaItem, String>(busiItemMap);
	}
}
