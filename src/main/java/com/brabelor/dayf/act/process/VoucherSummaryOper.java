/*
 * Merges the voucher entries of one account item in place. voucherSummaryOper builds a key for
 * each entity from its voucher number, result account item, direction and currency.
 * buildActLevelKey adds the values of the accounting elements that actParams enables for that
 * item, reading them through the annotated fields that annotatedFields maps. The first entity with
 * a given key keeps its place and absorbs the amounts of later ones, which are removed from the
 * list. setActParams should run before summarising; without it, only the basic key parts are
 * compared.
 */
package com.brabelor.dayf.act.process;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.framework.api.util.YssD;

/**
 * 凭证分录汇总：同一凭证中科目、方向、币种相同且核算方案级别启用的核算要素取值相同的分录合并为一条
 * （金额、数量相加），核算要素取值来自实体中标注了相应核算表字段的属性。
 */
public class VoucherSummaryOper extends BaseAct {

	/**
	 * 核算方案级别标志 -> 核算表字段，顺序即汇总键的顺序
	 */
	private static final LinkedHashMap<String, ActTableField> LEVEL_FIELDS = new LinkedHashMap<String, ActTableField>();

	static {
		// The insertion order of this LinkedHashMap fixes the order of values in the key;
		// reordering these lines changes the key text but not which entries merge, because every
		// key is built in the same order.
		LEVEL_FIELDS.put("N_CODE_SEC", ActTableField.C_SEC_CODE);
		LEVEL_FIELDS.put("N_VAR_SEC", ActTableField.C_SEC_VAR_CODE);
		LEVEL_FIELDS.put("N_MKT", ActTableField.C_MKT_CODE);
		LEVEL_FIELDS.put("N_VAR_INV", ActTableField.C_DV_INVEST_CLS);
		LEVEL_FIELDS.put("N_ISSUE", ActTableField.C_DV_ISSUE_MODE);
		LEVEL_FIELDS.put("N_CODE_DTA", ActTableField.C_DTA_CODE);
		LEVEL_FIELDS.put("N_CODE_DUR", ActTableField.C_DV_VAR_DUR);
		LEVEL_FIELDS.put("N_CODE_PTCLS", ActTableField.C_PORT_CLS_CODE);
		LEVEL_FIELDS.put("N_CODE_ACC", ActTableField.C_CA_CODE);
		LEVEL_FIELDS.put("N_CODE_FEE", ActTableField.C_FEE_CODE);
		LEVEL_FIELDS.put("N_CODE_NET", ActTableField.C_NET_CODE);
		LEVEL_FIELDS.put("N_VAR_DS", ActTableField.C_DS_CODE);
		LEVEL_FIELDS.put("N_CODE_CHAN", ActTableField.C_TD_CHAN_CODE);
	}

	/** 组合代码 */
	private String port = null;

	/** 核算日期 */
	private Date accDate = null;

	/** 核算参数 */
	private AdmPortActParams actParams = null;

	/** 业务配置 */
	public Business businessElement = null;

	/**
	 * @param port 组合代码
	 * @param accDate 核算日期
	 */
	public VoucherSummaryOper(String port, Date accDate) {
		this.port = port;
		this.accDate = accDate;
	}

	public void setActParams(AdmPortActParams actParams) {
		this.actParams = actParams;
	}

	/**
	 * 汇总一个科目的分录：同一凭证号中方向、币种及汇总键相同的分录合并，被合并的实体从列表中移除
	 * 
	 * @param entityList 科目的分录实体（单笔核算结果）
	 * @param accountItem 核算科目
	 * @param voucherNum 起始凭证号
	 * @param num 当前最大凭证号
	 * @return 汇总后的最大凭证号
	 * @throws Exception
	 */
	public int voucherSummaryOper(List<BaseEntity> entityList, String accountItem, int voucherNum, int num)
			throws Exception {
		int maxNum = num;
		if (entityList == null || entityList.isEmpty()) {
			return maxNum;
		}
		// With no params, or no level settings for this item, the level part of the key is empty
		// and entries merge on voucher, item, way and currency alone.
		HashMap<String, Integer> actLevelInfo = (actParams == null || actParams.actLevel == null) ? null
				: actParams.actLevel.get(accountItem);
		HashMap<String, BaseEntity> merged = new HashMap<String, BaseEntity>();
		for (Iterator<BaseEntity> it = entityList.iterator(); it.hasNext();) {
			BaseEntity entity = it.next();
			// Entities without a SingleActResultBean are never merged or removed; they only raise
			// the returned maximum voucher number.
			if (!(entity.getActResult() instanceof SingleActResultBean)) {
				maxNum = Math.max(maxNum, entity.getVoucherNum());
				continue;
			}
			SingleActResultBean result = (SingleActResultBean) entity.getActResult();
			StringBuilder key = new StringBuilder();
			// The key parts are joined by splitMark; the account item comes from the result, while
			// the accountItem argument only selects the level settings.
			key.append(entity.getVoucherNum()).append(VocabularyConsts.splitMark);
			key.append(result.getAccountItem()).append(VocabularyConsts.splitMark);
			key.append(result.getWay()).append(VocabularyConsts.splitMark);
			key.append(entity.getCury()).append(VocabularyConsts.splitMark);
			key.append(buildActLevelKey(actLevelInfo, entity));
			BaseEntity target = merged.get(key.toString());
			// The first entity for a key stays in the list and becomes the merge target.
			if (target == null) {
				merged.put(key.toString(), entity);
				maxNum = Math.max(maxNum, entity.getVoucherNum());
				continue;
			}
			SingleActResultBean targetResult = (SingleActResultBean) target.getActResult();
			// Amounts accumulate into the target's own result object, so the first entity's result
			// changes in place; for example, entries of 100 and 50 with the same key leave one
			// entry of 150.
			targetResult.setOriginMoney(YssD.add(targetResult.getOriginMoney(), result.getOriginMoney()));
			targetResult.setPortMoney(YssD.add(targetResult.getPortMoney(), result.getPortMoney()));
			// A null amount on either side counts as zero.
			BigDecimal amount = targetResult.getAmount() == null ? BigDecimal.ZERO : targetResult.getAmount();
			targetResult.setAmount(amount.add(result.getAmount() == null ? BigDecimal.ZERO : result.getAmount()));
			// Iterator.remove drops the merged entity without a ConcurrentModificationException;
			// its voucher number is part of the key and so equals the target's, which means maxNum
			// needs no update.
			it.remove();
		}
		return maxNum;
	}

	/**
	 * 汇总键：核算方案级别中启用（值为1）的核算要素，依次取实体中标注了相应核算表字段的属性值
	 * 
	 * @param actLevelInfo 科目的核算方案级别
	 * @param entity 核算实体
	 * @return 汇总键
	 * @throws Exception
	 */
	public String buildActLevelKey(HashMap<String, Integer> actLevelInfo, BaseEntity entity) throws Exception {
		StringBuilder key = new StringBuilder();
		if (actLevelInfo == null || entity == null) {
			return key.toString();
		}
		// The annotated-field map is rebuilt by reflection for every entity.
		HashMap<ActTableField, Field> fields = annotatedFields(entity.getClass());
		for (java.util.Map.Entry<String, ActTableField> level : LEVEL_FIELDS.entrySet()) {
			Integer flag = actLevelInfo.get(level.getKey());
			// Only a flag of exactly 1 enables an element; a missing flag or any other value
			// leaves the element out.
			if (flag == null || flag.intValue() != 1) {
				continue;
			}
			Field field = fields.get(level.getValue());
			Object value = field == null ? null : field.get(entity);
			// Each enabled element adds splitMark followed by its value, or Blank when the field
			// is absent or null; with N_MKT and N_CODE_SEC enabled, the security code comes before
			// the market, following LEVEL_FIELDS order.
			key.append(VocabularyConsts.splitMark).append(value == null ? VocabularyConsts.Blank : value);
		}
		return key.toString();
	}

	/**
	 * 类（含父类）中标注了核算表字段的属性
	 */
	private HashMap<ActTableField, Field> annotatedFields(Class<?> cls) {
		HashMap<ActTableField, Field> fields = new HashMap<ActTableField, Field>();
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			classes.add(c);
		}
		// Classes are visited from the entity's own class upward, so when two fields carry the
		// same table field, the subclass field is kept.
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				FieldAnnotation annotation = field.getAnnotation(FieldAnnotation.class);
				if (annotation != null && !fields.containsKey(annotation.expressTableField())) {
					field.setAccessible(true);
					fields.put(annotation.expressTableField(), field);
				}
			}
		}
		return fields;
	}

	public String getPort() {
		return port;
	}

	public Date getAccDate() {
		return accDate;
	}
}
