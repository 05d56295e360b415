/*
 * Computes keyword values for business entities by running the algorithm classes named in the
 * keyword configuration. For each keyword, algorithmProcess loads the configured class by
 * reflection and builds it with the portfolio and date. It gives the instance this object's
 * connection, detail log and configuration, then invokes the configured method once with the whole
 * entity list. The returned list is matched to the entities by position and stored under the
 * keyword's code. Each keyword gets a new algorithm instance, so no state carries over between
 * keywords.
 */
package com.brabelor.dayf.act.businessOper.algorithm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import com.brabelor.dayf.act.businessOper.algorithm.oper.AbAlgorithmOper;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.cfg.cfgBean.Algorithm;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.DataEntity;
import com.brabelor.dayf.act.cfg.cfgBean.KeyWord;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;

/**
 * 关键字算法调度：按业务配置的关键字节点，反射调用各关键字的算法类方法，
 * 把算法对每个实体算出的值存入实体的关键字。
 */
public class AdmAlgorithm extends BaseAct {

	/** 组合代码 */
	private String port = null;

	/** 核算日期 */
	private Date accDate = null;

	/** 业务配置 */
	private Business bizElement = null;

	/** 核算参数 */
	private AdmPortActParams actParams = null;

	/**
	 * @param port 组合代码
	 * @param accDate 核算日期
	 * @param bizElement 业务配置
	 * @param actParams 核算参数
	 */
	public AdmAlgorithm(String port, Date accDate, Business bizElement, AdmPortActParams actParams) {
		this.port = port;
		this.accDate = accDate;
		this.bizElement = bizElement;
		this.actParams = actParams;
	}

	/**
	 * 计算关键字：每个关键字的算法方法以实体列表为参数，返回与实体一一对应的值列表
	 * 
	 * @param entityElement 实体配置
	 * @param keyWordElements 需计算的关键字
	 * @param entityList 业务实体
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void algorithmProcess(DataEntity entityElement, List<KeyWord> keyWordElements, List<BaseEntity> entityList)
			throws Exception {
		// A null keyword list, or a null or empty entity list, leaves every entity unchanged.
		if (keyWordElements == null || entityList == null || entityList.isEmpty()) {
			return;
		}
		for (KeyWord keyWord : keyWordElements) {
			Algorithm algElement = keyWord.getAlgorithm();
			// Keywords without an algorithm class are skipped, and their values are not touched.
			if (algElement == null || algElement.getClassName() == null) {
				continue;
			}
			Class<?> cls = Class.forName(algElement.getClassName().trim());
			// The class needs a public (String, Date) constructor and must extend AbAlgorithmOper,
			// or the reflective call or the cast fails.
			Constructor<?> constructor = cls.getConstructor(String.class, Date.class);
			AbAlgorithmOper algOper = (AbAlgorithmOper) constructor.newInstance(port, accDate);
			// The connection, log and configuration are set before the method runs, so the
			// algorithm can read them during the call.
			algOper.setDbConn(getDbConn());
			algOper.setDetailLog(this.detailLog);
			algOper.initVariable(bizElement, entityElement, actParams);
			// The method named by the configured value must be public and take a single List
			// parameter.
			Method method = cls.getMethod(algElement.getValue().trim(), List.class);
			List<Object> values = (List<Object>) method.invoke(algOper, entityList);
			for (int i = 0; i < entityList.size(); i++) {
				BaseEntity entity = entityList.get(i);
				if (entity.getActKeyWords() == null) {
					entity.setActKeyWords(new KeyWordBean());
				}
				// Values pair with entities by index. For example, with 3 entities and 2 values,
				// the third entity gets null, and a null result gives null to every entity.
				Object value = (values != null && i < values.size()) ? values.get(i) : null;
				entity.getActKeyWords().putKeyWord(keyWord.getKeyCode(), value);
			}
		}
	}
}
