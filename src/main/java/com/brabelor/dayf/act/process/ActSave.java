/*
 * Writes the results of accounting entities into the temporary table R_D_AI_ACT_VAL, then copies
 * those rows into T_D_AI_ACT_VAL and T_D_AI_ACT_VAL_PALL, and deletes earlier rows when a date is
 * recalculated. saveActData finds each entity's annotated fields by reflection and reads the
 * plan-level switches. It maps each result to a ledger subject through buildKmByActKmConfig,
 * getFieldMap and buildKm, then batches one 44-parameter insert per nonzero result. insertActData
 * and insertActDataPorPall read what saveActData wrote. The delete methods clear rows by
 * portfolio, date and item code. No method here opens, commits or closes the caller's Connection;
 * each closes only its own statements and result sets. Shared state is a static logger and the
 * lookups through CacheManager.
 */
package com.brabelor.dayf.act.process;

import com.brabelor.cache.CaCache;
import com.brabelor.cache.DaiCache;
import com.brabelor.cache.IeCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.ZzsEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import com.brabelor.dayf.act.businessOper.entity.base.MultipleActResultBean;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ao.actkmconfig.pojo.ActKmConfig;

import dataservice.comm.pojo.CashAcc;
import dataservice.comm.pojo.Dai;
import dataservice.comm.pojo.Ie;
import dataservice.comm.pojo.SecBase;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 将所有的核算产生的数据保存到临时表或数据表中
 */
public class ActSave {

	/**
	 * 把存放在对象中的核算后的数据保存到核算数据临时表中
	 * 
	 * @param connection
	 *            数据库连接
	 * @param entityList
	 *            核算实体列表
	 * @param accountItemCode
	 *            核算科目代码
	 * @param accDate
	 *            核算日期
	 * @param actLevelInfoMap
	 *            核算方案级别信息
	 * @param listKmConfig
	 *            科目映射设置
	 * @return 保存的条数
	 * @throws Exception
	 */
	public static int saveActData(Connection connection,
			List<? extends BaseEntity> entityList, String accountItemCode,
			Date accDate,
			HashMap<String, HashMap<String, Integer>> actLevelInfoMap,
			List<ActKmConfig> listKmConfig) throws Exception {
		// A null or empty list returns 0 before any statement is prepared. This guard is also what
		// makes entityList.get(0) below safe.
		if (entityList == null || entityList.size() == 0) {
			return 0;
		}
		// 获取插入核算临时表的sql语句
		String insertSql = getInsertSql();
		// These holders are reused for every row; each is overwritten from the current result
		// before it is bound.
		BigDecimal amount = null;
		double originMoney = 0, portMoney = 0;
		// 获取该交易数据对应的方案级别信息
		HashMap<String, Integer> actLevelInfo = actLevelInfoMap
				.get(accountItemCode);
		// One statement is prepared for the whole list. Every saved result adds to its batch, and
		// the batch runs once after the loop.
		PreparedStatement pst = null;
		// 获取科目映射的实例
		HashMap<String, String> kmMap = null;
		// The security cache is looked up once here and used per row to fill the bank columns 41
		// and 42 from the row's security code.
		SecBaseCache cache1 = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		// 注解在实体类中，所以通过第一个实体类对象获取核算表相应的字段属性
		Class<?> businessOperClass = entityList.get(0).getClass();
		// 核算数据表的字段属性，方便后期直接获取值，而不需要每次通过字段名称获取
		Field taFiel = null, issueModeField = null, varDurField = null, investClassField = null, classPortFiel = null, cashAccount = null, secCodeFiel = null, feeCodeFiel = null, taNetFiel = null, securityVarietyFiel = null, marketFiel = null, securityIssuerFiel = null, sellModeFiel = null, tradingChannelFiel = null, cashAcctTypeFiel = null, sellFeeType = null, cashFlowCode = null, signTypeFiel = null, rateExpr = null, orgCode = null;
		// 通过循环遍历核算实体类（含父类，父类在前，子类的同字段注解优先）中可用注解的字段信息
		FieldAnnotation entityField = null;
		// Walking from the entity class up to Object and inserting each class's fields at index 0
		// puts superclass fields first and subclass fields last. Because the loop below keeps
		// overwriting the same local, a subclass field annotated with the same table column wins.
		// For example, if a base class and its subclass both annotate C_SEC_CODE, secCodeFiel ends
		// up as the subclass field.
		List<Field> entityFields = new ArrayList<Field>();
		for (Class<?> c = businessOperClass; c != null && c != Object.class; c = c.getSuperclass()) {
			entityFields.addAll(0, java.util.Arrays.asList(c.getDeclaredFields()));
		}
		// Only the class of the first entity is scanned. The Field objects found here are then
		// read on every entity, so each entity in the list is expected to be an instance of that
		// class; Field.get on an unrelated object throws IllegalArgumentException.
		for (Field field : entityFields) {
			if (field.isAnnotationPresent(FieldAnnotation.class)) {
				// Each annotated field is compared with every column constant rather than through
				// else-if. setAccessible lets private entity fields be read later without getters.
				entityField = field.getAnnotation(FieldAnnotation.class);
				if (entityField.expressTableField().compareTo(
						ActTableField.C_DTA_CODE) == 0) {
					taFiel = field;
					taFiel.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_DV_ISSUE_MODE) == 0) {
					issueModeField = field;
					issueModeField.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_DV_VAR_DUR) == 0) {
					varDurField = field;
					varDurField.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_DV_INVEST_CLS) == 0) {
					investClassField = field;
					investClassField.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_PORT_CLS_CODE) == 0) {
					classPortFiel = field;
					classPortFiel.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_CA_CODE) == 0) {
					cashAccount = field;
					cashAccount.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_SEC_CODE) == 0) {
					secCodeFiel = field;
					secCodeFiel.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_FEE_CODE) == 0) {
					feeCodeFiel = field;
					feeCodeFiel.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_DV_FEE_TYPE) == 0) {
					sellFeeType = field;
					sellFeeType.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_NET_CODE) == 0) {
					taNetFiel = field;
					taNetFiel.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_MKT_CODE) == 0) {
					marketFiel = field;
					marketFiel.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_SEC_VAR_CODE) == 0) {
					securityVarietyFiel = field;
					securityVarietyFiel.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_DS_CODE) == 0) {
					sellModeFiel = field;
					sellModeFiel.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_TD_CHAN_CODE) == 0) {
					tradingChannelFiel = field;
					tradingChannelFiel.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_DV_ACC_TYPE) == 0) {
					cashAcctTypeFiel = field;
					cashAcctTypeFiel.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_TD_NO) == 0) {
					cashFlowCode = field;
					cashFlowCode.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_CA_CODE_IN) == 0) {
					securityIssuerFiel = field;
					securityIssuerFiel.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_DV_ACC_TYPE_IN) == 0) {
					securityIssuerFiel = field;
					securityIssuerFiel.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_DV_SZ_TYPE) == 0) {
					signTypeFiel = field;
					signTypeFiel.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_RATE_EXPR) == 0) {
					rateExpr = field;
					rateExpr.setAccessible(true);
				}
				if (entityField.expressTableField().compareTo(
						ActTableField.C_ORG_CODE) == 0) {
					orgCode = field;
					orgCode.setAccessible(true);
				}
			}
		}
		// 转换日期至YYYYMM格式
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so March yields 2. Adding 1 gives 3, which is padded to
		// "03", and the four-digit year is prefixed to form the six-character year-month string
		// stored in column 1.
		calendar.setTime(accDate);
		int month = calendar.get(Calendar.MONTH) + 1;
		String strMonth;
		if (month < 10) {
			strMonth = new StringBuilder(String.valueOf('0')).append(
					String.valueOf(month)).toString();
		} else {
			strMonth = String.valueOf(month);
		}
		String yearMonth = String.valueOf(calendar.get(Calendar.YEAR))
				+ strMonth;

		// The accounting subject is looked up once for the whole call, because every entity in the
		// list shares accountItemCode.
		DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(
				CacheGroup.DAI);
		// 定义科目信息实体类
		Dai dai = null;
		// 找到核算会计科目表中对应的科目代码所对应的信息
		dai = daiCache.getCacheByKey(accountItemCode);
		// 获取核算会计科目所对应的科目类别
		String yearFlag = dai != null ? dai.getC_DV_KM_CLS() : " ";
		// When the subject is absent from the cache, the subject class falls back to a single
		// space. That value goes into column 35 of every row saved by this call.
		try {
			// 保存会计科目映射所需要执行的字段
			List<Field> listFiels = new ArrayList<Field>();
			// This list feeds getFieldMap, which recognises fields by their Java names, not by
			// this order. Entries stay null when the entity has no field for that column, and
			// getFieldMap skips null entries.
			listFiels.add(secCodeFiel);
			listFiels.add(securityVarietyFiel);
			listFiels.add(marketFiel);
			listFiels.add(feeCodeFiel);
			listFiels.add(cashAccount);
			listFiels.add(taFiel);
			listFiels.add(issueModeField);
			listFiels.add(investClassField);
			// Preparing inside the try lets the finally block clear and release the statement even
			// if binding fails part-way.
			pst = connection.prepareStatement(insertSql);
			// Each entity holds either one result or a keyed set of results. Results of any other
			// type match neither branch and add nothing to the batch.
			for (BaseEntity entityPojo : entityList) {
				// 获取核算结果对象，可能是单一核算数据实体，也有可能是多个核算数据实体
				Object actResult = entityPojo.getActResult();

				// In the single-result branch each entity yields at most one row. A result is
				// skipped, and not mapped, only when origin money, amount and portfolio money are
				// all zero; one nonzero figure is enough to save it.
				if (actResult instanceof SingleActResultBean) {
					SingleActResultBean singleARBean = (SingleActResultBean) actResult;
					// 核算金额不全为0的情况下才保存
					if (singleARBean.getOriginMoney() != 0
							|| singleARBean.getAmount().compareTo(
									BigDecimal.ZERO) != 0 || singleARBean
							.getPortMoney() != 0) {
						// 映射科目 
						kmMap = buildKmByActKmConfig(entityPojo,
								singleARBean.getAccountItem(), listFiels,
								listKmConfig);
					} else {
						// 跳过该条循环
						continue;
					}

					// Column 1 is C_YEAR_MONTH. Columns 2 to 5 copy the voucher number, the entry
					// order, the portfolio and the accounting date.
					pst.setString(1, yearMonth);
					// 保存完整凭证号
					pst.setInt(2, entityPojo.getVoucherNum());
					// 保存凭证分录号
					pst.setInt(3, singleARBean.getOrder());
					// 保存组合代码
					pst.setString(4, entityPojo.getPortCode());
					// 保存核算日期
					pst.setDate(5, YssFun.toSqlDate(entityPojo.getAccDate()));
					// 保存核算科目代码，为空时保存一个空格
					if (singleARBean.getAccountItem().trim().length() == 0) {
						// A blank accounting item is stored as one space, so the C_DAI_CODE column
						// never receives an empty string from this branch.
						pst.setString(6, " ");
					} else {
						pst.setString(6, singleARBean.getAccountItem());
					}
					// 保存核算类型代码和交易方式
					pst.setString(7, entityPojo.getAccType());
					// The account type goes to C_DVA_ITEM_CODE, the column the delete methods
					// filter on. The trade mode goes to C_DT_CODE.
					pst.setString(8, entityPojo.getTradeMode());
					// 交易属性，在该核算方案级别信息中启用并且核算实体中存在注解字段时取值，否则为空字符串
					String fieLevelValue = VocabularyConsts.Blank;
					// Each level column is filled only when the plan's switch for it equals 1 and
					// the entity has a field annotated for that column. Otherwise it is blank, and
					// a null field value is also written as blank.
					if (actLevelInfo != null
							&& actLevelInfo.get("N_CODE_DTA") == 1
							&& taFiel != null) {
						fieLevelValue = (String) taFiel.get(entityPojo);
					}
					pst.setString(9, fieLevelValue == null ? VocabularyConsts.Blank
							: fieLevelValue);
					// 发行方式
					fieLevelValue = VocabularyConsts.Blank;
					// Issue mode follows the same rule, switched by N_ISSUE.
					if (actLevelInfo != null && actLevelInfo.get("N_ISSUE") == 1
							&& issueModeField != null) {
						fieLevelValue = (String) issueModeField.get(entityPojo);
					}
					pst.setString(10, fieLevelValue == null ? VocabularyConsts.Blank
							: fieLevelValue);
					// 时间期限，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
					fieLevelValue = VocabularyConsts.Blank;
					if (actLevelInfo != null
							&& actLevelInfo.get("N_CODE_DUR") == 1
							&& varDurField != null) {
						// The level values are cast to String, so the annotated fields must hold
						// String values.
						fieLevelValue = (String) varDurField.get(entityPojo);
					}
					pst.setString(11, fieLevelValue == null ? VocabularyConsts.Blank
							: fieLevelValue);
					// 投资类型
					fieLevelValue = VocabularyConsts.Blank;
					if (actLevelInfo != null
							&& actLevelInfo.get("N_VAR_INV") == 1
							&& investClassField != null) {
						fieLevelValue = (String) investClassField
								.get(entityPojo);
					}
					// A null investment class becomes blank like the other level columns, so the
					// database never sees null here.
					pst.setString(12, fieLevelValue == null ? VocabularyConsts.Blank
							: fieLevelValue);
					// 组合分类，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
					fieLevelValue = VocabularyConsts.Blank;
					if (actLevelInfo != null
							&& actLevelInfo.get("N_CODE_PTCLS") == 1
							&& classPortFiel != null) {
						// Portfolio class is read only when N_CODE_PTCLS is 1.
						fieLevelValue = (String) classPortFiel.get(entityPojo);
					}
					pst.setString(13, fieLevelValue == null ? VocabularyConsts.Blank
							: fieLevelValue);
					// 现金账户，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
					fieLevelValue = VocabularyConsts.Blank;
					if (actLevelInfo != null
							&& actLevelInfo.get("N_CODE_ACC") == 1
							&& cashAccount != null) {
						// The cash account value also feeds subject mapping through getFieldMap,
						// which reads it there whatever the plan switch says.
						fieLevelValue = (String) cashAccount.get(entityPojo);
					}
					pst.setString(14, fieLevelValue == null ? VocabularyConsts.Blank
							: fieLevelValue);
					// 证券代码，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
					fieLevelValue = VocabularyConsts.Blank;
					if (actLevelInfo != null
							&& actLevelInfo.get("N_CODE_SEC") == 1
							&& secCodeFiel != null) {
						// The security code is read only when N_CODE_SEC is 1, so with that switch
						// off the bank columns 41 and 42 stay blank as well.
						fieLevelValue = (String) secCodeFiel.get(entityPojo);
					}
					pst.setString(15, fieLevelValue == null ? VocabularyConsts.Blank
							: fieLevelValue);
					// Captured before the variable is reused; it may still be null here. The bank
					// lookup below checks it with IsNullOrEmptyT before using it.
					String secCode = fieLevelValue;
					// 费用代码，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
					fieLevelValue = VocabularyConsts.Blank;
					if (actLevelInfo != null
							&& actLevelInfo.get("N_CODE_FEE") == 1
							&& feeCodeFiel != null) {
						// Fee code is read only when N_CODE_FEE is 1.
						fieLevelValue = (String) feeCodeFiel.get(entityPojo);
					}
					pst.setString(16, fieLevelValue == null ? VocabularyConsts.Blank
							: fieLevelValue);
					// 净值代码，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
					fieLevelValue = VocabularyConsts.Blank;
					if (actLevelInfo != null
							&& actLevelInfo.get("N_CODE_NET") == 1
							&& taNetFiel != null) {
						// Net code is read only when N_CODE_NET is 1.
						fieLevelValue = (String) taNetFiel.get(entityPojo);
					}
					pst.setString(17, fieLevelValue == null ? VocabularyConsts.Blank
							: fieLevelValue);
					// 市场代码，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
					fieLevelValue = VocabularyConsts.Blank;
					if (actLevelInfo != null
							&& actLevelInfo.get("N_MKT") == 1
							&& marketFiel != null) {
						// The market written here depends on the plan switch. Subject mapping
						// reads the market separately and needs it whatever the switch says.
						fieLevelValue = (String) marketFiel.get(entityPojo);
					}
					pst.setString(18, fieLevelValue == null ? VocabularyConsts.Blank
							: fieLevelValue);
					// 证券品种，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
					fieLevelValue = VocabularyConsts.Blank;
					if (actLevelInfo != null
							&& actLevelInfo.get("N_VAR_SEC") == 1
							&& securityVarietyFiel != null) {
						// The security variety does not come straight from the field.
						// getAdjustSecVarCode may replace it with blank, and when accountItemCode
						// is empty or ZQQSK it runs a database query for each row.
						fieLevelValue = getAdjustSecVarCode(connection,
								accountItemCode, securityVarietyFiel, entityPojo);
					}
					pst.setString(19, fieLevelValue == null ? VocabularyConsts.Blank
							: fieLevelValue);
					// 卖出方式，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
					fieLevelValue = VocabularyConsts.Blank;
					if (actLevelInfo != null
							&& actLevelInfo.get("N_VAR_DS") == 1
							&& sellModeFiel != null) {
						// Sale mode is read only when N_VAR_DS is 1.
						fieLevelValue = (String) sellModeFiel.get(entityPojo);
					}
					pst.setString(20, fieLevelValue == null ? VocabularyConsts.Blank
							: fieLevelValue);
					// 交易渠道，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
					fieLevelValue = VocabularyConsts.Blank;
					if (actLevelInfo != null
							&& actLevelInfo.get("N_CODE_CHAN") == 1
							&& tradingChannelFiel != null) {
						// Trading channel is read only when N_CODE_CHAN is 1.
						fieLevelValue = (String) tradingChannelFiel
								.get(entityPojo);
					}
					pst.setString(21, fieLevelValue == null ? VocabularyConsts.Blank
							: fieLevelValue);
					// 资金账户类型，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
					fieLevelValue = VocabularyConsts.Blank;
					if (actLevelInfo != null
							&& actLevelInfo.get("N_VAR_ACC") == 1
							&& cashAcctTypeFiel != null) {
						// Cash account type is read only when N_VAR_ACC is 1.
						fieLevelValue = (String) cashAcctTypeFiel
								.get(entityPojo);
					}
					pst.setString(22, fieLevelValue == null ? VocabularyConsts.Blank
							: fieLevelValue);
					// 费用类型，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
					fieLevelValue = VocabularyConsts.Blank;
					if (actLevelInfo != null
							&& actLevelInfo.get("N_VAR_FEE") == 1
							&& sellFeeType != null) {
						// The fee type column is filled only in this single-result branch; the
						// multiple-result branch writes blank there.
						fieLevelValue = (String) sellFeeType.get(entityPojo);
					}
					pst.setString(23, fieLevelValue == null ? VocabularyConsts.Blank
							: fieLevelValue);
					// 借贷方向
					pst.setInt(24, singleARBean.getWay());
					// 保存核算金额
					amount = singleARBean.getAmount();
					// Amount is bound as BigDecimal, while origin and portfolio money are bound as
					// doubles.
					pst.setBigDecimal(25, amount);
					// 保存原币金额
					originMoney = singleARBean.getOriginMoney();
					pst.setDouble(26, originMoney);
					// 保存币种代码
					String strCury = entityPojo.getCury();
					// Currency comes from the entity; null becomes blank.
					pst.setString(27, strCury == null ? VocabularyConsts.Blank
							: strCury);
					// 保存汇率
					fieLevelValue = VocabularyConsts.Blank;
					if (rateExpr != null) {
						// The rate expression is read only when the entity annotates C_RATE_EXPR.
						// Otherwise the blank constant is written.
						fieLevelValue = (String) rateExpr.get(entityPojo);
					}
					pst.setString(28, fieLevelValue);
					// 保存组合金额
					portMoney = singleARBean.getPortMoney();
					pst.setDouble(29, portMoney);
					// 保存关联代码，ID为空时保存空值
					if (StringUtil.IsNullOrEmpty(entityPojo.getID())) {
						pst.setString(30, VocabularyConsts.Blank);
					} else {
						pst.setString(30, entityPojo.getID());
					}
					// 保存关联类型
					String fieRelaType = "TD";
					// Relation type is SELL when the account type starts with TA or equals
					// JYJS_XSJS ignoring case, and TD for any other account type.
					if (entityPojo.getAccType().startsWith("TA")
							|| entityPojo.getAccType().equalsIgnoreCase(
									"JYJS_XSJS")) {
						fieRelaType = "SELL";
					}
					pst.setString(31, fieRelaType);
					// 保存数据标识
					pst.setString(32, "Z");
					// 保存会计科目映射代码
					if (kmMap == null || kmMap.isEmpty()) {
						// A null or empty map means no mapping configuration matched, so columns
						// 33, 38 and 39 all become blank.
						pst.setString(33, VocabularyConsts.Blank);
					} else {
						pst.setString(33, kmMap.get("C_KM_CODE"));
					}
					pst.setString(34, entityPojo.getDesc());// 保存描述(业务描述)
					pst.setString(35, yearFlag);// 保存科目类别
					// 将业务日期设置为金额实际发生日期
					pst.setDate(
							36,
							YssFun.toSqlDate(entityPojo.getAccFactDate() == null ? entityPojo
									.getAccDate() : entityPojo.getAccFactDate()));
					// 保存成交编号
					fieLevelValue = VocabularyConsts.Blank;
					// The trade number comes only from a field annotated C_TD_NO; otherwise blank
					// is written.
					if (cashFlowCode != null) {
						fieLevelValue = (String) cashFlowCode.get(entityPojo);
					}
					pst.setString(37, fieLevelValue);
					// 映射后会计科目名称
					if (kmMap == null || kmMap.isEmpty()) {
						pst.setString(38, VocabularyConsts.Blank);
					} else {
						pst.setString(38, kmMap.get("C_KM_NAME"));
					}
					// 会计科目来源表
					if (kmMap == null || kmMap.isEmpty()) {
						pst.setString(39, VocabularyConsts.Blank);
					} else {
						pst.setString(39, kmMap.get("C_KM_CODE_T"));
					}
					// 保存现金流代码
					String cfc = VocabularyConsts.Blank;
					if (entityPojo.getCashFlowCode() != null
							&& (entityPojo.getAccType().equals("ZJZJTQ") 
									||("JYJS_ZJJCGL".equals(entityPojo.getCjbh()) ) ) ) {
						cfc = entityPojo.getCashFlowCode();
					}
					if (entityPojo.getCashFlowCode() != null
							&& entityPojo.getAccType().equals("SZJZYW")) {
						cfc = entityPojo.getCashFlowCode();
					}
					
					if (entityPojo.getCashFlowCode() != null
							&& "ZJHH".equals(entityPojo.getAccType()) ) {
						cfc = entityPojo.getCashFlowCode();
					}
					pst.setString(40, cfc);
					// 保存证券对应的银行信息
					String c_BANK_CODE = VocabularyConsts.Blank, c_BRANCH_BANK_CODE = VocabularyConsts.Blank;
					// Bank head and branch codes come from the security cache entry of the row's
					// security code. They stay blank when the code is empty or not cached.
					if (!StringUtil.IsNullOrEmptyT(secCode)) {
						SecBase secBase = (SecBase) cache1.getCacheByKey(secCode);
						if (secBase != null) {
							c_BANK_CODE = secBase.getC_BANK_HEAD();
							c_BRANCH_BANK_CODE = secBase.getC_BANK_BRANCH();
						}
					}
					pst.setString(41, c_BANK_CODE);
					pst.setString(42, c_BRANCH_BANK_CODE);
					// 保存附加标识
					pst.setInt(43, entityPojo.getAttach());
					// 保存组织代码
					String org = VocabularyConsts.Blank;
					if (orgCode != null) {
						org = (String) orgCode.get(entityPojo);
					}
					pst.setString(44, org);
					// Only a fully bound row reaches addBatch. A skipped zero result leaves the
					// previous row's parameters unused, because nothing is added for it.
					pst.addBatch();
				} else if (actResult instanceof MultipleActResultBean) {
					// In the multiple-result branch each entity can yield several rows, one per
					// result key. The column named by getAideTableField, compared
					// case-insensitively with the column constant's name, takes the key instead of
					// the entity's value. Every other column is filled as in the single branch.
					// For example, with aide field C_CA_CODE and keys k1 and k2, two rows are
					// batched whose column 14 holds k1 and k2.
					MultipleActResultBean multipleARBean = (MultipleActResultBean) actResult;
					String aideFieldNmae = multipleARBean.getAideTableField();
					SingleActResultBean singleARBean = null;
					for (String actResultKey : multipleARBean.getActResults()
							.keySet()) {
						// Subject mapping still reads the entity's own fields, not the result key,
						// so rows from one entity with different keys are mapped with the same
						// attribute values.
						singleARBean = (SingleActResultBean) multipleARBean.getActResults().get(
								actResultKey);
						// 核算金额不全为0的情况下才保存
						if (singleARBean.getOriginMoney() != 0
								|| singleARBean.getAmount().compareTo(
										BigDecimal.ZERO) != 0 || singleARBean
								.getPortMoney() != 0) {

							// 映射科目
							kmMap = buildKmByActKmConfig(entityPojo,
									singleARBean.getAccountItem(), listFiels,
									listKmConfig);

						} else {
							// 跳过该条循环
							continue;
						}
						// Columns 1 to 8 are filled exactly as in the single-result branch.
						pst.setString(1, yearMonth);
						// 保存完整凭证号
						pst.setInt(2, entityPojo.getVoucherNum());
						// 保存凭证分录号
						pst.setInt(3, singleARBean.getOrder());
						// 保存组合代码
						pst.setString(4, entityPojo.getPortCode());
						// 保存核算日期
						pst.setDate(5, YssFun.toSqlDate(entityPojo.getAccDate()));
						// 保存核算科目代码，为空时保存一个空格
						if (singleARBean.getAccountItem().trim().length() == 0) {
							pst.setString(6, " ");
						} else {
							pst.setString(6, singleARBean.getAccountItem());
						}
						// 保存核算类型代码和交易方式
						pst.setString(7, entityPojo.getAccType());
						pst.setString(8, entityPojo.getTradeMode());
						// 交易属性，辅助字段为该字段时取核算结果的键，否则按核算方案级别信息取值
						String fieLevelValue = VocabularyConsts.Blank;
						// When the aide column is one of the level columns, the key is written
						// even if the plan switch for that column is off.
						if (aideFieldNmae
								.equalsIgnoreCase(ActTableField.C_DTA_CODE
										.toString())) {
							fieLevelValue = actResultKey;
						} else if (actLevelInfo != null
								&& actLevelInfo.get("N_CODE_DTA") == 1
								&& taFiel != null) {
							fieLevelValue = (String) taFiel.get(entityPojo);
						}
						pst.setString(9, fieLevelValue == null ? VocabularyConsts.Blank
								: fieLevelValue);
						// 发行方式

						fieLevelValue = VocabularyConsts.Blank;
						// Issue mode takes the key when it is the aide column, and otherwise
						// follows N_ISSUE.
						if (aideFieldNmae
								.equalsIgnoreCase(ActTableField.C_DV_ISSUE_MODE
										.toString())) {
							fieLevelValue = actResultKey;
						} else if (actLevelInfo != null
								&& actLevelInfo.get("N_ISSUE") == 1
								&& issueModeField != null) {
							fieLevelValue = (String) issueModeField
									.get(entityPojo);

						}
						pst.setString(10, fieLevelValue == null ? VocabularyConsts.Blank
								: fieLevelValue);
						// 时间期限，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息

						fieLevelValue = VocabularyConsts.Blank;
						// Duration takes the key when it is the aide column, and otherwise follows
						// N_CODE_DUR.
						if (aideFieldNmae
								.equalsIgnoreCase(ActTableField.C_DV_VAR_DUR
										.toString())) {
							fieLevelValue = actResultKey;
						} else if (actLevelInfo != null
								&& actLevelInfo.get("N_CODE_DUR") == 1
								&& varDurField != null) {
							fieLevelValue = (String) varDurField
									.get(entityPojo);
						}
						pst.setString(11, fieLevelValue == null ? VocabularyConsts.Blank
								: fieLevelValue);
						// 投资类型
						fieLevelValue = VocabularyConsts.Blank;
						// Investment class takes the key when it is the aide column, and otherwise
						// follows N_VAR_INV.
						if (aideFieldNmae
								.equalsIgnoreCase(ActTableField.C_DV_INVEST_CLS
										.toString())) {
							fieLevelValue = actResultKey;
						} else if (actLevelInfo != null
								&& actLevelInfo.get("N_VAR_INV") == 1
								&& investClassField != null) {
							fieLevelValue = (String) investClassField
									.get(entityPojo);

						}
						pst.setString(12, fieLevelValue == null ? VocabularyConsts.Blank
								: fieLevelValue);
						// 组合分类，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
						fieLevelValue = VocabularyConsts.Blank;
						// Portfolio class takes the key when it is the aide column, and otherwise
						// follows N_CODE_PTCLS.
						if (aideFieldNmae
								.equalsIgnoreCase(ActTableField.C_PORT_CLS_CODE
										.toString())) {
							fieLevelValue = actResultKey;
						} else if (actLevelInfo != null
								&& actLevelInfo.get("N_CODE_PTCLS") == 1
								&& classPortFiel != null) {
							fieLevelValue = (String) classPortFiel
									.get(entityPojo);
						}
						pst.setString(13, fieLevelValue == null ? VocabularyConsts.Blank
								: fieLevelValue);
						// 现金账户，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
						fieLevelValue = VocabularyConsts.Blank;
						// Cash account takes the key when it is the aide column, and otherwise
						// follows N_CODE_ACC.
						if (aideFieldNmae.equalsIgnoreCase(ActTableField.C_CA_CODE
								.toString())) {
							fieLevelValue = actResultKey;
						} else if (actLevelInfo != null
								&& actLevelInfo.get("N_CODE_ACC") == 1
								&& cashAccount != null) {
							fieLevelValue = (String) cashAccount.get(entityPojo);
						}
						pst.setString(14, fieLevelValue == null ? VocabularyConsts.Blank
								: fieLevelValue);
						// 证券代码，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
						fieLevelValue = VocabularyConsts.Blank;
						// Security code takes the key when it is the aide column, and otherwise
						// follows N_CODE_SEC.
						if (aideFieldNmae
								.equalsIgnoreCase(ActTableField.C_SEC_CODE
										.toString())) {
							fieLevelValue = actResultKey;
						} else if (actLevelInfo != null
								&& actLevelInfo.get("N_CODE_SEC") == 1
								&& secCodeFiel != null) {
							fieLevelValue = (String) secCodeFiel.get(entityPojo);
						}
						pst.setString(15, fieLevelValue == null ? VocabularyConsts.Blank
								: fieLevelValue);
						// When the aide column is C_SEC_CODE this holds the result key, so the
						// bank lookup below uses each key's security rather than the entity's.
						String secCode = fieLevelValue;
						// 费用代码，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
						fieLevelValue = VocabularyConsts.Blank;
						// Fee code takes the key when it is the aide column, and otherwise follows
						// N_CODE_FEE.
						if (aideFieldNmae
								.equalsIgnoreCase(ActTableField.C_FEE_CODE
										.toString())) {
							fieLevelValue = actResultKey;
						} else if (actLevelInfo != null
								&& actLevelInfo.get("N_CODE_FEE") == 1
								&& feeCodeFiel != null) {
							fieLevelValue = (String) feeCodeFiel.get(entityPojo);
						}
						pst.setString(16, fieLevelValue == null ? VocabularyConsts.Blank
								: fieLevelValue);
						// 净值代码，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
						fieLevelValue = VocabularyConsts.Blank;
						// Net code takes the key when it is the aide column, and otherwise follows
						// N_CODE_NET.
						if (aideFieldNmae
								.equalsIgnoreCase(ActTableField.C_NET_CODE
										.toString())) {
							fieLevelValue = actResultKey;
						} else if (actLevelInfo != null
								&& actLevelInfo.get("N_CODE_NET") == 1
								&& taNetFiel != null) {
							fieLevelValue = (String) taNetFiel.get(entityPojo);
						}
						pst.setString(17, fieLevelValue == null ? VocabularyConsts.Blank
								: fieLevelValue);
						// 市场代码，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
						fieLevelValue = VocabularyConsts.Blank;
						// Market takes the key when it is the aide column, and otherwise follows
						// N_MKT.
						if (aideFieldNmae
								.equalsIgnoreCase(ActTableField.C_MKT_CODE
										.toString())) {
							fieLevelValue = actResultKey;
						} else if (actLevelInfo != null
								&& actLevelInfo.get("N_MKT") == 1
								&& marketFiel != null) {
							fieLevelValue = (String) marketFiel.get(entityPojo);
						}
						pst.setString(18, fieLevelValue == null ? VocabularyConsts.Blank
								: fieLevelValue);
						// 证券品种，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
						fieLevelValue = VocabularyConsts.Blank;
						// When the variety comes from the key, getAdjustSecVarCode is bypassed and
						// the key is stored unchanged.
						if (aideFieldNmae
								.equalsIgnoreCase(ActTableField.C_SEC_VAR_CODE
										.toString())) {
							fieLevelValue = actResultKey;
						} else if (actLevelInfo != null
								&& actLevelInfo.get("N_VAR_SEC") == 1
								&& securityVarietyFiel != null) {
							fieLevelValue = getAdjustSecVarCode(connection,
									accountItemCode, securityVarietyFiel,
									entityPojo);
						}
						pst.setString(19, fieLevelValue == null ? VocabularyConsts.Blank
								: fieLevelValue);
						// 卖出方式，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
						fieLevelValue = VocabularyConsts.Blank;
						// Sale mode takes the key when it is the aide column, and otherwise
						// follows N_VAR_DS.
						if (aideFieldNmae
								.equalsIgnoreCase(ActTableField.C_DS_CODE
										.toString())) {
							fieLevelValue = actResultKey;
						} else if (actLevelInfo != null
								&& actLevelInfo.get("N_VAR_DS") == 1
								&& sellModeFiel != null) {
							fieLevelValue = (String) sellModeFiel
									.get(entityPojo);
						}
						pst.setString(20, fieLevelValue == null ? VocabularyConsts.Blank
								: fieLevelValue);
						// 交易渠道，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
						fieLevelValue = VocabularyConsts.Blank;
						// Trading channel takes the key when it is the aide column, and otherwise
						// follows N_CODE_CHAN.
						if (aideFieldNmae
								.equalsIgnoreCase(ActTableField.C_TD_CHAN_CODE
										.toString())) {
							fieLevelValue = actResultKey;
						} else if (actLevelInfo != null
								&& actLevelInfo.get("N_CODE_CHAN") == 1
								&& tradingChannelFiel != null) {
							fieLevelValue = (String) tradingChannelFiel
									.get(entityPojo);
						}
						pst.setString(21, fieLevelValue == null ? VocabularyConsts.Blank
								: fieLevelValue);
						// 资金账户类型，如果在该核算方案级别信息中启用了该变量，根据核算实体属性有无字段信息注解获取相应信息
						fieLevelValue = VocabularyConsts.Blank;
						// Cash account type takes the key when it is the aide column, and
						// otherwise follows N_VAR_ACC.
						if (aideFieldNmae
								.equalsIgnoreCase(ActTableField.C_DV_ACC_TYPE
										.toString())) {
							fieLevelValue = actResultKey;
						} else if (actLevelInfo != null
								&& actLevelInfo.get("N_VAR_ACC") == 1
								&& cashAcctTypeFiel != null) {
							fieLevelValue = (String) cashAcctTypeFiel
									.get(entityPojo);
						}
						pst.setString(22, fieLevelValue == null ? VocabularyConsts.Blank
								: fieLevelValue);
						// 费用类型保存为空
						fieLevelValue = VocabularyConsts.Blank;
						pst.setString(23, fieLevelValue);
						// 借贷方向
						pst.setInt(24, singleARBean.getWay());
						// 保存核算金额
						amount = singleARBean.getAmount();
						pst.setBigDecimal(25, amount);
						// 保存原币金额
						originMoney = singleARBean.getOriginMoney();
						pst.setDouble(26, originMoney);
						// 保存币种代码
						fieLevelValue = VocabularyConsts.Blank;
						// Currency can also be the aide column; in that case each row's currency
						// is its key, for example one row per currency held in the result map.
						if (aideFieldNmae
								.equalsIgnoreCase(ActTableField.C_DC_CODE
										.toString())) {
							fieLevelValue = actResultKey;
						} else {
							fieLevelValue = entityPojo.getCury();
						}
						pst.setString(27, fieLevelValue == null ? VocabularyConsts.Blank
								: fieLevelValue);
						// 保存汇率
						fieLevelValue = VocabularyConsts.Blank;
						if (rateExpr != null) {
							fieLevelValue = (String) rateExpr.get(entityPojo);
						}
						pst.setString(28, fieLevelValue);
						// 保存组合金额
						portMoney = singleARBean.getPortMoney();
						pst.setDouble(29, portMoney);
						// 保存关联代码
						pst.setString(30, entityPojo.getID());
						// 保存关联类型
						String fieRelaType = "TD";
						// The relation type rule is the same as in the single-result branch: SELL
						// for TA-prefixed or JYJS_XSJS account types, TD otherwise.
						if (entityPojo.getAccType().startsWith("TA")
								|| entityPojo.getAccType().equalsIgnoreCase(
										"JYJS_XSJS")) {
							fieRelaType = "SELL";
						}
						pst.setString(31, fieRelaType);
						// 保存数据标识
						pst.setString(32, "Z");
						// 保存会计科目映射代码
						if (kmMap == null || kmMap.isEmpty()) {
							pst.setString(33, VocabularyConsts.Blank);
						} else {
							pst.setString(33, kmMap.get("C_KM_CODE"));
						}
						pst.setString(34, entityPojo.getDesc());// 保存描述(业务描述)
						pst.setString(35, yearFlag);// 保存科目类别
						// 将业务日期设置为金额实际发生日期
						pst.setDate(
								36,
								YssFun.toSqlDate(entityPojo.getAccFactDate() == null ? entityPojo
										.getAccDate() : entityPojo
										.getAccFactDate()));
						// 保存成交编号
						fieLevelValue = VocabularyConsts.Blank;
						// In this branch, column 37 carries the cash flow code for SZJZYW and ZJHH
						// rows that have one, replacing the annotated trade number. Column 40 is
						// always blank here.
						if (cashFlowCode != null) {
							fieLevelValue = (String) cashFlowCode
									.get(entityPojo);
						}
						// 特定核算类型下，成交编号改存现金流代码
						if (entityPojo.getCashFlowCode() != null
								&& entityPojo.getAccType().equals("SZJZYW")) {
							// 设置为现金流代码
							fieLevelValue = entityPojo.getCashFlowCode();
						}
						if (entityPojo.getCashFlowCode() != null
								&& "ZJHH".equals(entityPojo.getAccType()) ) {
							fieLevelValue = entityPojo.getCashFlowCode();
						}
						pst.setString(37, fieLevelValue);
						// 映射后会计科目名称
						if (kmMap == null || kmMap.isEmpty()) {
							pst.setString(38, VocabularyConsts.Blank);
						} else {
							pst.setString(38, kmMap.get("C_KM_NAME"));
						}
						// 会计科目来源表
						if (kmMap == null || kmMap.isEmpty()) {
							pst.setString(39, VocabularyConsts.Blank);
						} else {
							pst.setString(39, kmMap.get("C_KM_CODE_T"));
						}
						// 现金流代码
						pst.setString(40, VocabularyConsts.Blank);
						// 保存证券对应的银行信息
						String c_BANK_CODE = VocabularyConsts.Blank, c_BRANCH_BANK_CODE = VocabularyConsts.Blank;
						// The bank lookup matches the single branch, but here a null bank code
						// from the cache is also turned into blank.
						if (!StringUtil.IsNullOrEmptyT(secCode)) {
							SecBase secBase = (SecBase) cache1.getCacheByKey(secCode);
							if (secBase != null) {
								c_BANK_CODE = secBase.getC_BANK_HEAD();
								c_BRANCH_BANK_CODE = secBase.getC_BANK_BRANCH();
							}
						}
						pst.setString(41, c_BANK_CODE == null ? VocabularyConsts.Blank
								: c_BANK_CODE);
						pst.setString(42, c_BRANCH_BANK_CODE == null ? VocabularyConsts.Blank
								: c_BRANCH_BANK_CODE);
						// 保存附加标识
						pst.setInt(43, entityPojo.getAttach());
						// 保存组织代码
						String org = VocabularyConsts.Blank;
						if (orgCode != null) {
							org = (String) orgCode.get(entityPojo);
						}
						pst.setString(44, org);
						// Each nonzero keyed result adds its own row to the same batch.
						pst.addBatch();
					}
				}
			}
			// All rows from every entity run as one batch. The returned count is the number of
			// batched inserts, so skipped zero results are not counted. For example, three
			// entities with one zero result among four results return 3.
			int[] num = pst.executeBatch();
			pst.clearBatch();
			return num.length;
		} catch (SQLException e) {
			// SQL, illegal-argument and illegal-access failures are logged and rethrown unchanged.
			// Other exceptions propagate without being logged here.
			logger.log("保存核算数据到核算临时表失败", e);
			throw e;
		} catch (IllegalArgumentException e) {
			logger.log("保存核算数据到核算临时表失败", e);
			throw e;
		} catch (IllegalAccessException e) {
			logger.log("保存核算数据到核算临时表失败", e);
			throw e;
		} finally {
			// Clearing the batch in finally drops any rows still queued after a failure before the
			// statement is released. The connection itself is left to the caller.
			if (pst != null) {
				pst.clearBatch();
			}
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 通过科目映射设置来根据条件产生相应的科目代码
	 * 
	 * @param entityPojo
	 * @param accountItem
	 * @param listFiels
	 * @param listKmConfig
	 * @return 会计科目映射信息
	 * @throws Exception
	 */
	private static HashMap<String, String> buildKmByActKmConfig(
			BaseEntity entityPojo, String accountItem, List<Field> listFiels,
			List<ActKmConfig> listKmConfig) throws Exception {
		// 说明：根据设置的条件，按照设置好的先后顺序进行查找对应的会计科目代码，一旦匹配上将进行标识

		HashMap<String, String> fieAttrMap = null, kmMap = null;
		// Every configuration in the list is checked, with no early exit. When several match, the
		// last one in list order that also passes the security-code check decides the returned
		// mapping.
		ActKmConfig actKmConfig = null;
		// 没有配置科目映射设置时返回空
		if (listKmConfig == null || listKmConfig.isEmpty()) {
			// No configuration at all yields null, which saveActData treats like an empty map and
			// stores blank subject columns.
			return null;
		} else {
			// The attribute map always carries a C_DT_CODE entry, because getFieldMap adds one on
			// every path.
			fieAttrMap = getFieldMap(entityPojo, listFiels);
			if (fieAttrMap.isEmpty()
					|| StringUtil.IsNullOrEmptyT(accountItem)) {

				return null;
			}

			// An entity without both a market and a security variety value cannot match any
			// configuration, so null is returned before the loop.
			if (!fieAttrMap.containsKey("C_SEC_VAR_CODE")
					|| !fieAttrMap.containsKey("C_MKT_CODE")) {
				// 这两个字段是科目配置的必要条件，因此如果通过对象获取的属性字段中不包含这两个字段信息，则返回空
				return null;
			} else {
				// From here an empty map, not null, is returned when nothing matches.
				kmMap = new HashMap<String, String>();
				for (int i = 0; i < listKmConfig.size(); i++) {
					// Market and subject must be equal. The variety matches by prefix, so a
					// configuration variety AB matches entity varieties AB and ABC. Trade type,
					// trade attribute, issue mode and investment class filter only when both sides
					// are non-null.
					actKmConfig = listKmConfig.get(i);
					// 比较核算科目、市场、证券品种等条件
					if (accountItem.equals(actKmConfig
							.getC_DAI_CODE())
							&&
							// 市场代码相同
							(fieAttrMap.get("C_MKT_CODE").equals(
									actKmConfig.getC_MKT_CODE()))
							&&
							// 证券品种与设置相同，或者以设置的证券品种开头
							(fieAttrMap.get("C_SEC_VAR_CODE").equals(
									actKmConfig.getC_SEC_VAR_CODE()) || fieAttrMap
									.get("C_SEC_VAR_CODE").startsWith(
											actKmConfig.getC_SEC_VAR_CODE()))
							&&
							// 交易类型为空时不进行比较，否则与设置信息相同
							(actKmConfig.getC_DT_CODE() == null
									|| fieAttrMap.get("C_DT_CODE") == null || fieAttrMap
									.get("C_DT_CODE").equals(
											actKmConfig.getC_DT_CODE()))
							&&
							// 交易属性为空时不进行比较，否则与设置信息相同
							(actKmConfig.getC_DTA_CODE() == null
									|| fieAttrMap.get("C_DTA_CODE") == null || fieAttrMap
									.get("C_DTA_CODE").equals(
											actKmConfig.getC_DTA_CODE()))
							&&
							// 发行方式为空时不进行比较，否则与设置信息相同
							(actKmConfig.getC_DV_ISSUE_MODE() == null
									|| fieAttrMap.get("C_DV_ISSUE_MODE") == null || fieAttrMap
									.get("C_DV_ISSUE_MODE").equals(
											actKmConfig.getC_DV_ISSUE_MODE()))
							&&
							// 投资类型为空时不进行比较，否则与设置信息相同
							(actKmConfig.getC_DV_INVEST_CLS() == null
									|| fieAttrMap.get("C_DV_INVEST_CLS") == null || fieAttrMap
									.get("C_DV_INVEST_CLS").equals(
											actKmConfig.getC_DV_INVEST_CLS()))) {
						// This block assumes C_DT_CODE is present in the map. The direction check
						// applies only when the entity's result is a SingleActResultBean.
						if (fieAttrMap.get("C_DT_CODE").equals("ZQZH_JJZH"/*如果是基金转换*/)&&accountItem.equals("ZQQSK")/*如果是证券清算款*/
								&& entityPojo.getActResult() instanceof SingleActResultBean) {
							// The fund-conversion direction rule keeps only the configuration
							// whose money-flow direction fits the debit/credit way. With a
							// C_DT_CODE keyword, way -1 needs DS_MODE_IN and way 1 needs
							// DS_MODE_OUT; without the keyword the pairing is reversed. Any other
							// way value passes, and continue skips both the mapping and the
							// matched marker below.
							SingleActResultBean sarBean = (SingleActResultBean) entityPojo.getActResult();
							// 按借贷方向选择对应资金流向的配置
							if (entityPojo.getActKeyWords().getKeyWord("C_DT_CODE") != null && sarBean.getWay() == -1) {
								if (!actKmConfig.getC_ZJL_DIREC().equals("DS_MODE_IN")) {
									continue;
								}
							}else if (entityPojo.getActKeyWords().getKeyWord("C_DT_CODE") != null && sarBean.getWay() == 1) {
								if (!actKmConfig.getC_ZJL_DIREC().equals("DS_MODE_OUT")) {
									continue;
								}
							}
							// 没有交易类型关键字时方向相反
							if (entityPojo.getActKeyWords().getKeyWord("C_DT_CODE") == null && sarBean.getWay() == 1) {
								if (!actKmConfig.getC_ZJL_DIREC().equals("DS_MODE_IN")) {
									continue;
								}
							}else if (entityPojo.getActKeyWords().getKeyWord("C_DT_CODE") == null && sarBean.getWay() == -1){
								if (!actKmConfig.getC_ZJL_DIREC().equals("DS_MODE_OUT")) {
									continue;
								}
							}
						}
						// 判断证券代码是否为空，如果不为空，则需要比较证券代码是否符合
						if (StringUtil.IsNullOrEmpty(actKmConfig.getC_SEC_CODE())) {
							kmMap = buildKm(actKmConfig, fieAttrMap);
						}
						// 证券代码与设置相同时生成映射科目
						else if (fieAttrMap.containsKey("C_SEC_CODE")) {
							if (fieAttrMap.get("C_SEC_CODE").equals(
									actKmConfig.getC_SEC_CODE())) {
								kmMap = buildKm(actKmConfig, fieAttrMap);
							}
						}

						// 标记该配置已被匹配
						actKmConfig.setC_DESC(VocabularyConsts.ZHEN);
					}
				}
			}
		}

		return kmMap;
	}

	/**
	 * 组装科目映射信息
	 * 
	 * @param actKmConfig
	 * @param fieAttrMap
	 * @return
	 */
	private static HashMap<String, String> buildKm(ActKmConfig actKmConfig,
			HashMap<String, String> fieAttrMap) {
		// Builds the subject code, the subject name and the source marker from one configuration
		// and the entity's attributes.
		HashMap<String, String> kmMap = new HashMap<String, String>();
		String c_KM_CODE = actKmConfig.getC_KM_CODE();
		String c_KM_NAME = actKmConfig.getC_KM_NAME();
		// Only the first placeholder kind found, checked in the order SEC, CA, FEE, is replaced,
		// and only when the entity has that attribute. For example, a code "1102<SEC>" with
		// security code S1 becomes "1102S1". A code holding both <SEC> and <CA> has only <SEC>
		// replaced.
		if (c_KM_CODE.contains("<")) {
			if (c_KM_CODE.contains("<SEC>")
					&& fieAttrMap.containsKey("C_SEC_CODE")) {// 当生成的科目代码包含证券代码，则进入
				c_KM_CODE = c_KM_CODE.replace("<SEC>", fieAttrMap
						.get("C_SEC_CODE"));// 替换证券代码
			} else if (c_KM_CODE.contains("<CA>")
					&& fieAttrMap.containsKey("C_CA_CODE")) {// 当生成的科目代码包含现金账户，则进入
				c_KM_CODE = c_KM_CODE.replace("<CA>", fieAttrMap
						.get("C_CA_CODE"));// 替换现金账户代码
			} else if (c_KM_CODE.contains("<FEE>")
					&& fieAttrMap.containsKey("C_FEE_CODE")) {// 当生成的科目代码包含费用代码，则进入
				c_KM_CODE = c_KM_CODE.replace("<FEE>", fieAttrMap
						.get("C_FEE_CODE"));// 替换费用代码
			}
		}
		// The name's placeholder is replaced by the display name read from the matching cache:
		// security, cash account or fee.
		if (c_KM_NAME.contains("<")) {
			if (c_KM_NAME.contains("<SEC>")
					&& fieAttrMap.containsKey("C_SEC_CODE")) {// 当生成的科目名称包含证券代码，则进入
				SecBaseCache cache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
				SecBase base = (SecBase) cache.getCacheByKey(fieAttrMap.get("C_SEC_CODE"));// 证券缓存
				// 取证券名称
				if (base != null){ 
					c_KM_NAME = c_KM_NAME.replace("<SEC>", base.getC_SEC_NAME()/* 替换证券代码 */);
				}else{
					// When the referenced item is not cached, the whole name falls back to the
					// subject code already built above, not to the raw template.
					c_KM_NAME = c_KM_CODE;
				}
			} else if (c_KM_NAME.contains("<CA>")
					&& fieAttrMap.containsKey("C_CA_CODE")) {// 当生成的科目名称包含现金账户，则进入
				// 取现金帐户名称
				CaCache caCache = (CaCache) CacheManager.getInstance().getCache(CacheGroup.CA);
				CashAcc ca = (CashAcc) caCache.getCacheByKey(fieAttrMap.get("C_CA_CODE"));// 现金帐户缓存
				if (ca != null){
					c_KM_NAME = c_KM_NAME.replace("<CA>", ca.getC_CA_NAME()/* 替换现金帐户代码 */);
				}else{
					c_KM_NAME = c_KM_CODE;
				}
			} else if (c_KM_NAME.contains("<FEE>")
					&& fieAttrMap.containsKey("C_FEE_CODE")) {// 当生成的科目名称包含费用代码，则进入
				// 取费用代码名称
				IeCache ieCache = (IeCache) CacheManager.getInstance().getCache(CacheGroup.IE);
				Ie ie = (Ie) ieCache.getCacheByKey(fieAttrMap.get("C_FEE_CODE"));// 费用代码缓存
				if (ie != null){
					c_KM_NAME = c_KM_NAME.replace("<FEE>", ie.getC_FEE_NAME()/* 替换费用代码 */);
				}else{
					c_KM_NAME = c_KM_CODE;
				}
			}
		}
		kmMap.put("C_KM_CODE", c_KM_CODE);
		kmMap.put("C_KM_NAME", c_KM_NAME);
		// The source marker is the configuration's source value with the suffix _ACTKMCONFIG
		// appended. It is stored in C_KM_CODE_T.
		kmMap.put("C_KM_CODE_T", new StringBuilder(String.valueOf(actKmConfig
				.getC_KM_CODE_T())).append("_ACTKMCONFIG").toString());
		return kmMap;
	}

	/**
	 * 获取实体中用于科目映射的有效数据（比如证券代码、费用代码和现金账户等属性）
	 * 
	 * @param entityPojo
	 * @param listFiels
	 * @throws IllegalAccessException
	 */
	private static HashMap<String, String> getFieldMap(BaseEntity entityPojo,
			List<Field> listFiels) throws IllegalAccessException {
		Field tempFiel;
		// Collects the entity's subject-mapping attributes, keyed by column name, from the fields
		// saveActData passes in. Null fields and null values are left out.
		HashMap<String, String> fieAttrMap = new HashMap<String, String>();
		// 遍历字段信息，取出对变量有用的字段信息放入到map属性中
		for (Iterator<Field> fieldIte = listFiels.iterator(); fieldIte
				.hasNext();) {
			tempFiel = fieldIte.next();
			// Fields are recognised by their Java names secCode, secVariety, market, feeCode,
			// cashAccount, tradeAttribute, issueMode and investClass. An annotated field with any
			// other name adds nothing, even though it was passed in.
			if (tempFiel != null && tempFiel.getName().equals("secCode")
					&& tempFiel.get(entityPojo) != null) {
				fieAttrMap.put("C_SEC_CODE", (String) tempFiel.get(entityPojo));
				continue;
			}
			if (tempFiel != null && tempFiel.getName().equals("secVariety")
					&& tempFiel.get(entityPojo) != null) {
				fieAttrMap.put("C_SEC_VAR_CODE",
						(String) tempFiel.get(entityPojo));
				continue;
			}
			if (tempFiel != null && tempFiel.getName().equals("market")
					&& tempFiel.get(entityPojo) != null) {
				fieAttrMap.put("C_MKT_CODE", (String) tempFiel.get(entityPojo));
				continue;
			}
			if (tempFiel != null && tempFiel.getName().equals("feeCode")
					&& tempFiel.get(entityPojo) != null) {
				fieAttrMap.put("C_FEE_CODE", (String) tempFiel.get(entityPojo));
				continue;
			}
			if (tempFiel != null && tempFiel.getName().equals("cashAccount")
					&& tempFiel.get(entityPojo) != null) {
				fieAttrMap.put("C_CA_CODE", (String) tempFiel.get(entityPojo));
				continue;
			}
			if (tempFiel != null && tempFiel.getName().equals("tradeAttribute")
					&& tempFiel.get(entityPojo) != null) {
				fieAttrMap.put("C_DTA_CODE", (String) tempFiel.get(entityPojo));
				continue;
			}
			if (tempFiel != null && tempFiel.getName().equals("issueMode")
					&& tempFiel.get(entityPojo) != null) {
				fieAttrMap.put("C_DV_ISSUE_MODE",
						(String) tempFiel.get(entityPojo));
				continue;
			}
			if (tempFiel != null && tempFiel.getName().equals("investClass")
					&& tempFiel.get(entityPojo) != null) {
				fieAttrMap.put("C_DV_INVEST_CLS",
						(String) tempFiel.get(entityPojo));
			}
		}
		// 添加交易类型字段，供科目映射时使用
		if (!StringUtil.IsNullOrEmpty(entityPojo.getTradeMode())
				&& "JYJS_ZQDF".equals(entityPojo.getTradeMode())
				&& entityPojo.getActKeyWords() != null
				&& entityPojo.getActKeyWords().containsKeyWord("C_DT_CODE")
				&& entityPojo.getActKeyWords().getKeyWord("C_DT_CODE") != null) {
			fieAttrMap.put("C_DT_CODE", (String) entityPojo.getActKeyWords()
					.getKeyWord("C_DT_CODE"));
		} else if (!StringUtil.IsNullOrEmpty(entityPojo.getTradeMode())
				&& "JYJS_ZQJS".equals(entityPojo.getTradeMode()) &&
				// 关键字中存在交易类型时取关键字中的值
				entityPojo.getActKeyWords() != null
				&& entityPojo.getActKeyWords().containsKeyWord("C_DT_CODE")
				&& entityPojo.getActKeyWords().getKeyWord("C_DT_CODE") != null) {
			fieAttrMap.put("C_DT_CODE", (String) entityPojo.getActKeyWords()
					.getKeyWord("C_DT_CODE"));
		} else if (!StringUtil.IsNullOrEmpty(entityPojo.getTradeMode())
				&& "JYJS_ZQDF".equals(entityPojo.getTradeMode()) &&
				entityPojo.getActKeyWords() != null
				&& entityPojo.getActKeyWords().containsKeyWord("C_DT_CODE")
				&& entityPojo.getActKeyWords().getKeyWord("C_DT_CODE") != null) {
			fieAttrMap.put("C_DT_CODE", (String) entityPojo.getActKeyWords()
					.getKeyWord("C_DT_CODE"));
		} else if (StringUtil.IsNullOrEmpty(entityPojo.getTradeMode())) {
			fieAttrMap.put("C_DT_CODE", VocabularyConsts.Blank);
		} else {
			if (("CWSS_SQ".equals(entityPojo.getTradeMode()) || "CWSS_QR"
					.equals(entityPojo.getTradeMode()))
					&& entityPojo instanceof SecTradeEntity) { // 交易实体中的交易类型不为空时使用该交易类型
				SecTradeEntity entityPojoClone = (SecTradeEntity) entityPojo;
				if (!StringUtil.IsNullOrEmpty(entityPojoClone.getTradeDtCode())) {
					fieAttrMap.put("C_DT_CODE", entityPojoClone
							.getTradeDtCode());
				} else {
					fieAttrMap.put("C_DT_CODE", entityPojo.getTradeMode());
				}
			} else {
				fieAttrMap.put("C_DT_CODE", entityPojo.getTradeMode());
			}
		}
		return fieAttrMap;
	}

	/**
	 * 构造插入核算临时表的sql语句
	 * 
	 * @return 插入sql语句
	 */
	private static String getInsertSql() {
		// The key column takes the next value of the SEQU_R_D_AI_ACT_VAL sequence, and the 44
		// placeholders follow the remaining columns in order.
		String strSql = "";
		strSql = "INSERT INTO R_D_AI_ACT_VAL (TD_D_AI_ACT_VAL,C_YEAR_MONTH,N_VCH_NUM,N_FL_NUM,C_PORT_CODE,"
				+ "D_CHK_ACC,C_DAI_CODE,C_DVA_ITEM_CODE,C_DT_CODE,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,"
				+ "C_DV_INVEST_CLS,C_PORT_CLS_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_MKT_CODE,"
				+ "C_SEC_VAR_CODE,C_DS_CODE,C_TD_CHAN_CODE,C_DV_ACC_TYPE,"
				+ "C_DV_FEE_TYPE,N_WAY,N_AMOUNT,N_ORIG_MONEY,C_DC_CODE,"
				+ "C_RATE_EXPR,N_PORT_MONEY,C_RELA_CODE,C_RELA_TYPE,C_DATA_IDF,"
				+ "C_KM_CODE,C_DESC, C_DV_KM_CLS, D_TRADE, C_TD_NO, C_KM_NAME, C_KM_CODE_T, "
				+ " C_CASH_FLOW_CODE , c_bank_code,c_branch_bank_code,N_ATTACH, "
				+ " C_ORG_CODE";
		strSql = strSql + " ) VALUES (SEQU_R_D_AI_ACT_VAL.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
				+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		return strSql;
	}

	/**
	 * 将临时表中的核算数据插入到核算数据表中
	 * 
	 * @throws Exception
	 */
	public static void insertActData(Connection connection) throws Exception {
		// Copies temporary rows into T_D_AI_ACT_VAL with fresh keys from SEQU_D_AI_ACT_VAL. Rows
		// are selected only by N_USEVAT = 0, not by portfolio or date.
		String strSql = "";
		PreparedStatement pst = null;
		
		// The rate expression is replaced by the first checked R-type entry in T_D_AI_VAL_PR for
		// the same portfolio, date and currency; when there is none, the temporary value is kept.
		// A null portfolio money becomes 0.
		strSql = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN,C_YEAR_MONTH,N_VCH_NUM,N_FL_NUM, "
				+ "C_PORT_CODE, D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS, "
				+ "C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE, "
				+ "C_DT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE, "
				+ "N_WAY,N_AMOUNT,N_ORIG_MONEY, C_DC_CODE,C_RATE_EXPR,N_PORT_MONEY,C_RELA_CODE, "
				+ "C_RELA_TYPE,C_DATA_IDF,C_KM_CODE,C_DESC, "
				+ "C_CREATE_BY,C_CREATE_TIME,C_UPDATE_TIME,N_CHECK_STATE,C_DV_KM_CLS ,D_TRADE,C_TD_NO,C_KM_NAME,C_KM_CODE_T,C_CASH_FLOW_CODE,C_BANK_CODE,C_BRANCH_BANK_CODE,N_ATTACH, "
				+ " C_ORG_CODE,C_UPDATE_BY,C_CHECK_BY,C_CHECK_TIME) "
				+ "(SELECT SEQU_D_AI_ACT_VAL.Nextval,C_YEAR_MONTH,N_VCH_NUM,N_FL_NUM, C_PORT_CODE, D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS, "
				+ "C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE, "
				+ "C_DT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE, "
				+ "N_WAY,N_AMOUNT,N_ORIG_MONEY,C_DC_CODE, nvl ((select C_RATE_EXPR from T_D_AI_VAL_PR a where a.n_check_state>=1 and  a.C_PR_TYPE='R'  and a.c_port_code=r.c_port_code and a.D_VAL_ACCT=r.d_chk_acc and a.c_val_pr_code=r.C_dc_code and rownum=1),C_RATE_EXPR) "
				+ "as C_RATE_EXPR,  (case when N_PORT_MONEY is null then  0 else  N_PORT_MONEY END) AS N_PORT_MONEY,C_RELA_CODE, C_RELA_TYPE,C_DATA_IDF,C_KM_CODE,C_DESC,";
		// The creator, create time and update time are written into the SQL text as quoted
		// literals, taken from the context user code and the current time.
		strSql = strSql + "'";
		strSql = strSql + ContextFactory.getContext().getUserCode();
		strSql = strSql + "','";
		strSql = strSql + YssFun.formatDatetime(new java.util.Date());
		strSql = strSql + "','";
		strSql = strSql + YssFun.formatDatetime(new java.util.Date());
		strSql = strSql + "' ";
		// Check state is fixed at 1. That is the state deleteHistoryDataOnActType deletes by, so
		// copied rows can be removed on a later recalculation.
		strSql = strSql + ",1 as N_CHECK_STATE,C_DV_KM_CLS ,D_TRADE , C_TD_NO, C_KM_NAME, C_KM_CODE_T,C_CASH_FLOW_CODE,C_BANK_CODE,C_BRANCH_BANK_CODE,N_ATTACH,C_ORG_CODE,";
		// The updater, checker and check time reuse the same user code and a fresh timestamp.
		strSql = strSql + "'" + ContextFactory.getContext().getUserCode();
		strSql = strSql + "',";
		strSql = strSql + "'" + ContextFactory.getContext().getUserCode() + "'";
		strSql = strSql + ",";
		strSql = strSql + "'" + YssFun.formatDatetime(new java.util.Date()) + "'";
		strSql = strSql + " from R_D_AI_ACT_VAL R ";
		strSql += "WHERE R.N_USEVAT = 0)";
		
		try {
			pst = connection.prepareStatement(strSql);
			int count = pst.executeUpdate();
			logger.debug("插入正式核算数据表" + count + "条核算数据");
		} catch (SQLException e) {
			logger.log("把临时核算数据表的数据插入正式核算数据表中", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}



	// 初始化日志类
	private static Logger logger = LogManager.getLogger(ActSave.class);

	
	
	/**
	 * 重新计算时，删除方案类型下，该交易日期的核算数据
	 * 
	 * @param conn
	 * @param actTypes
	 *            方案涉及的科目类型代码
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            核算日期
	 * @throws Exception
	 */
	public static void deleteHistoryDataOnActType(Connection conn,
			List<String> actTypes, String port, Date accDate) throws Exception {
		// Deletes only checked rows with data flag Z for the portfolio and date, one batched
		// statement per item code. Rows whose trade number is JYJS_ZJJCGL are kept.
		String sql = null;
		PreparedStatement pst = null;
		int[] updateCounts = null;
		sql = "DELETE FROM T_D_AI_ACT_VAL"
				+ " WHERE N_CHECK_STATE = 1"
				+ " AND C_PORT_CODE = ?"
				+ " AND D_TRADE = ?"
				+ " AND C_DATA_IDF = 'Z'"
				+ " AND C_DVA_ITEM_CODE = ? "
				+ "AND (C_TD_NO is null or c_td_no <> 'JYJS_ZJJCGL')";
		try {
			pst = conn.prepareStatement(sql);
			for (Iterator<String> iter = actTypes.iterator(); iter.hasNext();) {
				pst.setString(1, port);
				pst.setDate(2, YssFun.toSqlDate(accDate));
				pst.setString(3, iter.next());
				pst.addBatch();
			}
			updateCounts = pst.executeBatch();
			pst.clearBatch();
			int sumNum = 0;
			// Each batch count adds to the total. For example, counts 3, -2 and 1 sum to 4.
			for (int i = 0; i < updateCounts.length; i++) {
				// -2 表示执行成功但影响行数未知
				int count = updateCounts[i] == -2 ? 0 : updateCounts[i];
				sumNum += count;
			}
			logger.debug("删除历史核算数据  " + sumNum + "  条记录");
		} catch (SQLException e) {
			logger.log("删除历史核算数据失败", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 重新计算时，删除相同方案类型下，该交易日期的核算临时数据
	 * 
	 * @param conn
	 * @param actTypes
	 *            方案涉及的科目类型代码
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            核算日期
	 * @throws Exception
	 */
	public static void deleteTempDataOnActType(Connection conn,
			List<String> actTypes, String port, Date accDate) throws Exception {
		// Unlike the history delete, this one has no check-state, data-flag or trade-number
		// filter; every temporary row for the portfolio, date and item code is removed.
		String sql = "";
		PreparedStatement pst = null;

		sql = "DELETE FROM R_D_AI_ACT_VAL"
				+ " WHERE C_PORT_CODE = ?"
				+ " AND D_TRADE = ?"
				+ " AND C_DVA_ITEM_CODE = ?";
		try {
			pst = conn.prepareStatement(sql);
			for (Iterator<String> iter = actTypes.iterator(); iter.hasNext();) {
				pst.setString(1, port);
				pst.setDate(2, YssFun.toSqlDate(accDate));
				pst.setString(3, iter.next());
				pst.addBatch();
			}
			pst.executeBatch();
			pst.clearBatch();
		} catch (SQLException e) {
			logger.log("删除临时凭证数据失败", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 根据传入日期删除汇集、调尾相关凭证
	 * @param conn
	 * @param accDate
	 * @throws Exception
	 */
	public static void deleteCollectOrAdjust(Connection conn, Date accDate) throws Exception {
		// The delete covers every portfolio for that date. It removes rows whose item code is WCTZ
		// or whose data flag is C.
		PreparedStatement pst = null;
		StringBuffer buff = new StringBuffer();
		buff.append("DELETE FROM T_D_AI_ACT_VAL WHERE (C_DVA_ITEM_CODE = 'WCTZ' OR C_DATA_IDF = 'C') AND D_TRADE = ? ");
		try {
			pst = conn.prepareStatement(buff.toString());
			pst.setDate(1, YssFun.toSqlDate(accDate));
			int sumNum = pst.executeUpdate();
			logger.debug("删除历史核算数据  " + sumNum + "  条记录");
		} catch (SQLException e) {
			logger.log("根据传入日期删除汇集、调尾相关凭证失败", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}
	/**
	 * Every element must be a ZzsEntity, or the cast throws ClassCastException. Only entities with
	 * a non-null investment mode are batched, and D_DAI takes the date argument rather than each
	 * entity's own date. Any failure is logged and rethrown.
	 */
	public static void saveZZSAUX(Connection conn, List<BaseEntity> actualDataList,Date date)throws Exception{
		PreparedStatement pst = null;
		try{
			StringBuilder repSQLBuilder = new StringBuilder();
			repSQLBuilder
			.append(" INSERT INTO R_ZZS_VAL (N_VCH_NUM,C_DV_INVEST_MODE,C_PORT_CODE,D_DAI) VALUES(?,?,?,?) ");
			pst = conn.prepareStatement(repSQLBuilder.toString());
			// 数据进行导入
			for (BaseEntity baseEntity : actualDataList) {
				ZzsEntity entity = (ZzsEntity)baseEntity;
				if (entity.getC_DV_INVEST_MODE()!=null){
					pst.setInt(1, entity.getVoucherNum());
					pst.setString(2, entity.getC_DV_INVEST_MODE());
					pst.setString(3, entity.getPortCode());
					pst.setDate(4, YssFun.toSqlDate(date));
					pst.addBatch();
				}
			}
			pst.executeBatch();
		}catch (Exception e) {
			// 导入数据过程出现异常--写入日志
			logger.log("增值税核算产生辅助元素临时数据失败", e);
			throw e;
		}finally{
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 核算科目为空或为ZQQSK时，按核算方案级别设置的证券品种调整证券品种代码
	 * @param conn
	 * @param accountItemCode
	 * @param secVarFiel
	 * @param entityPojo
	 * @return
	 * @throws Exception
	 */
	private static String getAdjustSecVarCode(Connection conn,
			String accountItemCode, Field secVarFiel, BaseEntity entityPojo) throws Exception {
		// Read first so that it can be returned untouched for any subject other than an empty one
		// or ZQQSK.
		String secVarCode = (String) secVarFiel.get(entityPojo);
		if (StringUtils.isNotEmpty(accountItemCode) && !"ZQQSK".equals(accountItemCode)) {
			return secVarCode;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buff = new StringBuffer();
		// Finds the C_VALUE settings of checked AO_LEVEL plans for the entity's portfolio. The
		// plan's period must cover the accounting date, and its ZQQSK subject must have the
		// security-variety switch on.
		buff.append(" SELECT C.C_VALUE FROM T_E_EXEC_PLAN_RELA A, T_P_AO_DAI B, T_P_AO_DAI_RELA C ");
		buff.append(" WHERE A.C_PLAN_CODE = C.C_PLAN_CODE AND A.C_PLAN_CODE = B.C_PLAN_CODE ");
		buff.append(" AND A.C_PORT_CODE = ? AND A.C_PLAN_TYPE = 'AO_LEVEL' AND A.N_CHECK_STATE = 1 AND ");
		buff.append(" B.N_VAR_SEC = 1 AND B.C_DAI_CODE = 'ZQQSK' AND ? BETWEEN A.D_BEGIN AND A.D_END ");
		try {
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, entityPojo.getPortCode());
			pst.setDate(2, YssFun.toSqlDate(entityPojo.getAccDate()));
			rs = pst.executeQuery();
			// 方案级别中设置的证券品种以“|”分隔，不匹配QH开头的品种时置为空
			while (rs.next()) {
				String data = rs.getString(1);
				String[] secVars = data.split("\\|");
				HashMap<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < secVars.length; i++) {
					map.put(secVars[i], " ");
				}
				// A QH-prefixed code is returned at once when the list contains QH. It is kept
				// when the list names that exact code, and otherwise becomes blank. A code without
				// the QH prefix becomes blank whenever any row is found. For example, list "QH|X"
				// keeps "QHA", while list "X" blanks "XA".
				if (map.containsKey("QH") && secVarCode.startsWith("QH")) {
					return secVarCode;
				} else if (!secVarCode.startsWith("QH") || !map.containsKey(secVarCode)) {
					secVarCode = VocabularyConsts.Blank;
				}
			}
			return secVarCode;
		} catch (SQLException e) {
			logger.log("查询核算方案失败！", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		
	}
	// 将核算临时表数据保存到核算结果集合表
	public static void insertActDataPorPall(Connection connection, String port,
			Date accDate) throws Exception {
		// Replaces the portfolio's rows for the date in T_D_AI_ACT_VAL_PALL with every row of the
		// temporary table, keeping the temporary keys.
		String strSql = "";
		PreparedStatement pst = null;
		StringBuffer buff = null;
		buff = new StringBuffer();
		buff.append(" delete from T_D_AI_ACT_VAL_PALL    ")
		.append(" where c_port_code = ?  and d_trade = ? ");
		// The delete runs before the try block, so a failure here propagates without being logged.
		pst = connection.prepareStatement(buff.toString());
		pst.setString(1, port);
		pst.setDate(2, YssFun.toSqlDate(accDate));
		pst.executeUpdate();
		DbFun.closeStatementFinal(pst);
		StringUtil.clearStringBuffer(buff);
		// The copy reads every row of R_D_AI_ACT_VAL with no portfolio, date or N_USEVAT filter,
		// while the delete above removed only this portfolio and date. A null portfolio money
		// again becomes 0.
		strSql = "INSERT INTO T_D_AI_ACT_VAL_PALL (td_d_ai_act_val,C_YEAR_MONTH,N_VCH_NUM,N_FL_NUM, "
			+ "C_PORT_CODE, D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS, "
			+ "C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE, "
			+ "C_DT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE, "
			+ "N_WAY,N_AMOUNT,N_ORIG_MONEY, C_DC_CODE,C_RATE_EXPR,N_PORT_MONEY,C_RELA_CODE, "
			+ "C_RELA_TYPE,C_DATA_IDF,C_KM_CODE,C_DESC,C_DV_KM_CLS ,D_TRADE,C_TD_NO,C_KM_NAME,C_KM_CODE_T, "
			+ " C_ORG_CODE) "
			+ " (SELECT td_d_ai_act_val,C_YEAR_MONTH,N_VCH_NUM,N_FL_NUM, "
			+ "C_PORT_CODE, D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS, "
			+ "C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE, "
			+ "C_DT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE, "
			+ "N_WAY,N_AMOUNT,N_ORIG_MONEY,C_DC_CODE,C_RATE_EXPR, (case when N_PORT_MONEY is null then  0 else  N_PORT_MONEY END) AS N_PORT_MONEY,C_RELA_CODE, "
			+ "C_RELA_TYPE,C_DATA_IDF,C_KM_CODE,C_DESC, C_DV_KM_CLS ,D_TRADE , C_TD_NO, C_KM_NAME, C_KM_CODE_T, C_ORG_CODE "
			+ "from R_D_AI_ACT_VAL)";
try {
	pst = connection.prepareStatement(strSql);
	int count = pst.executeUpdate();
	logger.debug("插入正式核算数据表" + count + "条核算数据");
} catch (SQLException e) {
	logger.log("把临时核算数据表的数据插入正式核算数据表中", e);
	throw e;
} finally {
	StringUtil.clearStringBuffer(buff);
	 DbFun.closeStatementFinal(pst);
}
}
}
