/*
 * Collects the column names a grouped query groups by, in insertion order and without repeats.
 * Each of the two preset scenes can seed the list when it is passed to the constructor.
 */
package com.brabelor.dayf.actProvider.statistic.basepojo;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组查询：设置分组（查询）字段
 */
public class GroupCondition {

	/**
	 * 常用的分组场景，构造时预先加入该场景的分组字段
	 */
	public enum CommonUseScene {
		/**
		 * 证券库存统计：证券代码、品种、币种、市场、投资分类、发行方式、交易属性
		 */
		SEC_STOCK_STATS(new String[] { "C_SEC_CODE", "C_SEC_VAR_CODE", "C_DC_CODE", "C_MKT_CODE",
				"C_DV_INVEST_CLS", "C_DV_ISSUE_MODE", "C_DTA_CODE" }),
		/**
		 * 现金库存统计：现金账户、币种、账户类型
		 */
		CASH_STOCK_STATS(new String[] { "C_CA_CODE", "C_DC_CODE", "C_DV_ACC_TYPE" });

		private String[] fields;

		CommonUseScene(String[] fields) {
			this.fields = fields;
		}

		public String[] getFields() {
			// Returns a copy, so callers cannot alter the scene's own array.
			return fields.clone();
		}
	}

	private List<String> conditions = new ArrayList<String>();//分组字段

	public GroupCondition() {
	}

	public GroupCondition(CommonUseScene scene) {
		if (scene != null)
			this.addFields(scene.getFields());
	}

	/**
	 * 添加分组字段，已存在或为空时不加入
	 * @param fieldName
	 */
	public void addField(String fieldName) {
		// Names are compared untrimmed: "C_DC_CODE" and " C_DC_CODE" both get in, while a second
		// "C_DC_CODE" is ignored. Seeding SEC_STOCK_STATS and then adding CASH_STOCK_STATS keeps
		// C_DC_CODE only once.
		if (fieldName != null && fieldName.trim().length() > 0 && !this.conditions.contains(fieldName))
			this.conditions.add(fieldName);
	}

	public void addField(FieldAnnotation.ActTableField field) {
		// The enum constant's name is used as the column name.
		if (field != null)
			this.addField(field.name());
	}

	public void addFields(String[] fieldNames) {
		if (fieldNames == null)
			return;
		for (String fieldName : fieldNames) {
			this.addField(fieldName);
		}
	}

	public void addFields(FieldAnnotation.ActTableField[] fields) {
		if (fields == null)
			return;
		for (FieldAnnotation.ActTableField field : fields) {
			this.addField(field);
		}
	}

	/**
	 * 判断分组字段是否存在
	 * @param fieldName
	 * @return
	 */
	public boolean isFieldExists(String fieldName) {
		return this.conditions.indexOf(fieldName) != -1;
	}

	public List<String> getConditions() {
		// Returns the live list; adding to it directly bypasses the blank and repeat checks.
		return conditions;
	}
}
